/*
 * Wraps one of three deferred calls as a no-argument Kotlin function, chosen by the variant given
 * at construction. Variant 0 passes the held module and flag to
 * RNScreenManagerModule.runShowSelectPurchaseTutorial. Variant 1 steps text-to-speech playback one
 * utterance forward or back, working on the TTSControl's shared fields under that object's lock.
 * Any other variant passes the held Uri and flag to the Braze bridge.
 */
package com.jalvinor.books.viewer.bridge;

import android.net.Uri;

import com.braze.reactbridge.BrazeReactBridgeImpl;
import com.jalvinor.books.viewer.reader.tts.SpeechUtterance;
import com.jalvinor.books.viewer.reader.tts.TTSControl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredInvoker implements Function0<Object> {

    public final int variant;

    public final Object obj;

    public final boolean flag;

    public DeferredInvoker(Object obj, boolean flag, int variant) {
        this.variant = variant;
        this.obj = obj;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0 -> {
                return RNScreenManagerModule.runShowSelectPurchaseTutorial((RNScreenManagerModule) this.obj, this.flag);
            }
            case 1 -> {
                SpeechUtterance utterance;
                TTSControl control = (TTSControl) this.obj;
                boolean forward = this.flag;
                // Holding the control's monitor makes the index, saved index and generation change
                // as one step for any code that also locks this control.
                synchronized (control) {
                    control.pendingUtterance = null;
                    control.stopSpeaking();
                    // Skips utterances that hold only whitespace. For example, stepping forward
                    // from 3 when utterance 4 is blank lands on 5. The loop also stops once
                    // currentUtterance returns null, which the else branch treats as running off
                    // an end.
                    do {
                        if (forward) {
                            control.index++;
                        } else {
                            control.index--;
                        }
                        control.savedIndex = control.index;
                        utterance = control.currentUtterance();
                    } while (utterance != null && utterance.isOnlyWhitespace());
                    if (utterance != null) {
                        control.listener.onUtteranceStart(utterance);
                        control.stopped = false;
                        long generation = control.generation += 1L;
                        com.facebook.imagepipeline.core.j task = new com.facebook.imagepipeline.core.j(generation, control);
                        final TTSControl tTSControl = control;
                        // The new generation and the control go to the task, which is posted on
                        // the control's handler after a 200 ms delay rather than run inline.
                        control.handler.postDelayed(
                                new com.facebook.appevents.internal.a_2(tTSControl, control.requestTime, task, 1), 200L);
                    } else {
                        if (forward) {
                            // Clamps back to the last valid index. With 10 utterances and index
                            // pushed to 10, min(10, 10) - 1 leaves 9.
                            control.index = Math.min(control.index, control.utterances.size()) - 1;
                            control.listener.onEndReached();
                        } else {
                            // Mirror clamp at the start: an index of -1 or lower becomes
                            // max(index, -1) + 1 = 0.
                            control.index = Math.max(control.index, -1) + 1;
                            control.listener.onStartReached();
                        }
                        control.savedIndex = control.index;
                    }
                }
                return Unit.INSTANCE;
            }
            default -> {
                return BrazeReactBridgeImpl.n((Uri) this.obj, this.flag);
            }
        }

    }
}
