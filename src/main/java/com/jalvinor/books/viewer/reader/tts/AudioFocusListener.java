/*
 * Keeps the engine's hasAudioFocus flag in step with system audio focus changes.
 */
package com.jalvinor.books.viewer.reader.tts;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final XVoiceTTSEngine engine;

    public AudioFocusListener(XVoiceTTSEngine ttsEngine) {
        engine = ttsEngine;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        XVoiceTTSEngine engine = this.engine;
        // -2 is AUDIOFOCUS_LOSS_TRANSIENT, -1 is AUDIOFOCUS_LOSS and 1 is AUDIOFOCUS_GAIN. Any
        // other value, such as -3 for a duckable loss, leaves the flag unchanged.
        if (focusChange == -2) {
            engine.hasAudioFocus = false;
        } else if (focusChange != -1) {
            if (focusChange != 1) {
                return;
            }
            engine.hasAudioFocus = true;
        } else {
            engine.hasAudioFocus = false;
        }
    }
}
