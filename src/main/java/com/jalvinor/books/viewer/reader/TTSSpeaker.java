/*
 * Derives display and engine details for a TTS speaker by testing which
 * CommonReaderSettings.TTSSpeaker subtype it is: Power, Inner or AI. Engine type, id and name
 * handle all three and throw NoWhenBranchMatchedException for anything else. Description has only
 * an AI case, and voice and inner engine type only an Inner case; other speakers get an empty
 * string or null.
 */
package com.jalvinor.books.viewer.reader;

import android.speech.tts.Voice;

import com.jalvinor.books.viewer.reader.tts.InnerTTSEngineType;
import com.jalvinor.books.viewer.reader.tts.TTSControl;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public abstract class TTSSpeaker {

        @NotNull
        public final String getDescription() {
            // Only AI speakers have a description; Power and Inner speakers get an empty string.
            if (this instanceof CommonReaderSettings.TTSSpeaker.AI) {
                return ((CommonReaderSettings.TTSSpeaker.AI) this).getSpeakerDescription();
            }
            return "";
        }

        @NotNull
        public final TTSControl.TTSEngineType getEngineType() {
            if (this instanceof CommonReaderSettings.TTSSpeaker.Power) {
                return TTSControl.TTSEngineType.POWER;
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.Inner) {
                return TTSControl.TTSEngineType.INNER;
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.AI) {
                return TTSControl.TTSEngineType.AI;
            }
            // Reached only for a subtype outside the three, which throws instead of returning a
            // default.
            throw new NoWhenBranchMatchedException();
        }

        /**
         * Boxed Integer so Inner speakers can return null; Power uses its speaker id and AI its AI
         * speaker id.
         */
        public final Integer getId() {
            if (this instanceof CommonReaderSettings.TTSSpeaker.Power) {
                return ((CommonReaderSettings.TTSSpeaker.Power) this).getSpeakerId();
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.Inner) {
                return null;
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.AI) {
                return ((CommonReaderSettings.TTSSpeaker.AI) this).getAiSpeakerId();
            }
            throw new NoWhenBranchMatchedException();
        }

        /**
         * Null for every non-Inner speaker, so callers must check before use.
         */
        public final InnerTTSEngineType getInnerTTSEngineType() {
            CommonReaderSettings.TTSSpeaker.Inner inner;
            // Cast-or-null then a null check, the same shape getVoice uses.
            if (this instanceof CommonReaderSettings.TTSSpeaker.Inner) {
                inner = (CommonReaderSettings.TTSSpeaker.Inner)this;
            } else {
                inner = null;
            }

            if (inner != null) {
                return inner.getSpeakerEngineType();
            }
            return null;
        }

        /**
         * Unlike getDescription, an unknown subtype throws instead of returning an empty string.
         */
        @NotNull
        public final String getName() {
            if (this instanceof CommonReaderSettings.TTSSpeaker.Power) {
                return ((CommonReaderSettings.TTSSpeaker.Power) this).getSpeakerName();
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.Inner) {
                return ((CommonReaderSettings.TTSSpeaker.Inner) this).getSpeakerName();
            }
            if (this instanceof CommonReaderSettings.TTSSpeaker.AI) {
                return ((CommonReaderSettings.TTSSpeaker.AI) this).getAiSpeakerName();
            }
            throw new NoWhenBranchMatchedException();
        }

        /**
         * Returns an Android Voice only for Inner speakers; Power and AI speakers get null.
         */
        public final Voice getVoice() {
            CommonReaderSettings.TTSSpeaker.Inner inner;
            if (this instanceof CommonReaderSettings.TTSSpeaker.Inner) {
                inner = (CommonReaderSettings.TTSSpeaker.Inner)this;
            } else {
                inner = null;
            }

            if (inner != null) {
                return inner.getSpeakerVoice();
            }
            return null;
        }
}
