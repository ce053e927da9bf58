package com.jalvinor.books.viewer.reader.tts;

import com.pspdfkit.internal.nm;
import com.jalvinor.books.viewer.reader.Speaker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Common contract for speech engines. loadEngine is a suspend function that takes a Kotlin
 * continuation.
 */
public interface TTSEngine {

    Object loadEngine(Speaker speaker, Continuation<? super Unit> continuation);

    void speak(String text, Speaker speaker, int index, boolean force);

    void resume(Speaker speaker, int index, boolean force);

    void speakOnUiThread(Speaker speaker, nm pdfContent);

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    int getChunkSize();

    boolean needsEngineFallback();

    void stopEngine();

    Speaker getSpeaker();

    void setSpeaker(Speaker speaker);
}
