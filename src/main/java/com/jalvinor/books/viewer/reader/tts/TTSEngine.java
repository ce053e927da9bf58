/*
 * Defines what a speech engine offers: loading for a speaker, speaking text or resuming from an
 * index, pausing and stopping, and reporting its state, chunk size and fallback need.
 */
package com.jalvinor.books.viewer.reader.tts;

import kotlin.jvm.functions.Function1;
import com.jalvinor.books.viewer.reader.CommonReaderSettings.TTSSpeaker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TTSEngine {

    /**
     * Takes a Continuation and returns Object, which is the form a Kotlin suspending function has
     * when seen from Java.
     */
    Object loadEngine(TTSSpeaker speaker, Continuation<? super Boolean> continuation);

    void speak(String text, TTSSpeaker speaker, int index, boolean force);

    void resume(TTSSpeaker speaker, int index, boolean force);

    void speakOnUiThread(TTSSpeaker speaker, Function1<? super Boolean, Unit> callback);

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    int getChunkSize();

    boolean needsEngineFallback();

    void stopEngine();

    TTSSpeaker getSpeaker();

    void setSpeaker(TTSSpeaker speaker);
}
