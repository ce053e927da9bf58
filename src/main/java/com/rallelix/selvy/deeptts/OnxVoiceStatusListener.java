/*
 * Receives xVoice's engine events; each of its callbacks forwards to one of these, passing its
 * arguments unchanged.
 */
package com.rallelix.selvy.deeptts;

public interface OnxVoiceStatusListener {
  void onStart();
  void onStop();
  void onPause();
  void onContinue();
  void onSynthesize(int position, short[] pcm, short pcmLength, long hashCode);
  void onFinish();
  void onFileStart(String path);
  void onFileEnd(String path);
  void onError(int errorCode);
}
