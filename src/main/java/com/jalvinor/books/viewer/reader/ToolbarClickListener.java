/*
 * Handles a click in the selection popup by posting an RxBus event chosen by actionType, then
 * dismissing the popup. Type 0 posts HighlightActionEvent, 1 MemoActionEvent, 2 and 3 both
 * TtsActionEvent, and any other value a DefaultColorEvent with a null color.
 */
package com.jalvinor.books.viewer.reader;

import android.view.View;

import com.jalvinor.books.rxbus.RxBus;

public final class ToolbarClickListener implements View.OnClickListener {
        public final int actionType;
        public final SelectionActionPopup controller;

        public ToolbarClickListener(SelectionActionPopup controller, int actionType) {
                this.actionType = actionType;
                this.controller = controller;
            }

            @Override
            public final void onClick(View view) {
                // Every branch posts its event first and calls dismiss second.
                switch (actionType) {
                    case 0 -> {
                            HighlightActionEvent event = new HighlightActionEvent();
                            // getClass only forces a NullPointerException when the controller is
                            // null, before anything is posted.
                            controller.getClass();
                            RxBus.post(event);
                            controller.dismiss();
                        }
                    case 1 -> {
                            MemoActionEvent event = new MemoActionEvent();
                            controller.getClass();
                            RxBus.post(event);
                            controller.dismiss();
                        }
                    case 2 -> {
                            TtsActionEvent event = new TtsActionEvent();
                            controller.getClass();
                            RxBus.post(event);
                            controller.dismiss();
                        }
                    // Type 3 behaves the same as type 2; both post a TtsActionEvent.
                    case 3 -> {
                            TtsActionEvent event = new TtsActionEvent();
                            controller.getClass();
                            RxBus.post(event);
                            controller.dismiss();
                        }
                    // Catch-all for every other value, negative or out of range alike, such as 7
                    // or -1.
                    default -> {
                            DefaultColorEvent event = new DefaultColorEvent(null);
                            controller.getClass();
                            RxBus.post(event);
                            controller.dismiss();
                        }
                }
            }
}
