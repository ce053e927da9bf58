/*
 * Passes the synthesis engine's stop and finish events to XVoiceTTSEngine by posting message
 * 999999 to its playback handler. UtteranceListener posts the same message when an utterance is
 * done.
 */
package com.jalvinor.books.viewer.reader.tts;

import com.rallelix.selvy.deeptts.OnxVoiceStatusListener;

public final class VoiceStatusListener implements OnxVoiceStatusListener {

    public final XVoiceTTSEngine engine;

    public VoiceStatusListener(XVoiceTTSEngine ttsEngine) {
        engine = ttsEngine;
    }

    /**
     * Start, pause, continue, error, synthesis and file events are all ignored.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        engine.playbackHandler.sendEmptyMessage(999999);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onContinue() {
    }

    @Override
    public void onFinish() {
        engine.playbackHandler.sendEmptyMessage(999999);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onSynthesize(int count, short[] buffer, short value, long time) {
    }

    @Override
    public void onFileStart(String path) {
    }

    @Override
    public void onFileEnd(String path) {
    }
}
