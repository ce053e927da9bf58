/*
 * Gives bound clients a reference to the media player service.
 */
package com.jalvinor.books.viewer.reader.tts;

import android.os.Binder;

public final class TTSBinder extends Binder {
    public final TTSMediaPlayerService service;

    public TTSBinder(TTSMediaPlayerService service) {
        this.service = service;
    }
}
