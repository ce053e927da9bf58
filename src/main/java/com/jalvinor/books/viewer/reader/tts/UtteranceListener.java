/*
 * Relays the platform speech engine's progress to InnerTTSManager and its TTSControl listener. A
 * finished utterance clears the playing flag and offset, then posts message 999999 to the
 * manager's playback handler. Errors stop playback, reset the listener, dispatch an action
 * runnable of kind 3 and record an exception with Crashlytics.
 */
package com.jalvinor.books.viewer.reader.tts;

import android.speech.tts.UtteranceProgressListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.StyleStringUtils;

public final class UtteranceListener extends UtteranceProgressListener {
    public final InnerTTSManager manager;

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        manager.playing = false;
        manager.utteranceOffset = 0;
        manager.playbackHandler.sendEmptyMessage(999999);
    }

    @Override
    public void onError(String utteranceId, int errorCode) {
        super.onError(utteranceId, errorCode);
        // -5 is TextToSpeech.ERROR_OUTPUT, which is skipped here
        if (errorCode != -5) {
            TTSControl listener = manager.listener;
            TTSControl.stopPlayback(listener, null, 2);
            listener.resetState();
            listener.dispatch(new TtsActionRunnable(listener, 3));
            FirebaseCrashlytics.getInstance().recordException(new Throwable(StyleStringUtils.concat("inner tts error. code: ", errorCode)));
        }
    }

    @Override
    public void onError(String utteranceId) {
        TTSControl listener = manager.listener;
        TTSControl.stopPlayback(listener, null, 2);
        listener.resetState();
        listener.dispatch(new TtsActionRunnable(listener, 3));
        FirebaseCrashlytics.getInstance().recordException(new Throwable("inner tts error. onError(utteranceId:)"));
    }

    @Override
    public void onRangeStart(String utteranceId, int start, int end, int frame) {
        super.onRangeStart(utteranceId, start, end, frame);
        // Keeps the start of the range being spoken; onDone sets it back to 0.
        manager.utteranceOffset = start;
    }

    public UtteranceListener(InnerTTSManager innerTTSManager) {
        manager = innerTTSManager;
    }
}
