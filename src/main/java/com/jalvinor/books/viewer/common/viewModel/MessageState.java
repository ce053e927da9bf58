/*
 * ViewState carrying one message string, fixed at construction.
 */
package com.jalvinor.books.viewer.common.viewModel;

public final class MessageState extends ViewState {
    public final String message;

    public MessageState(String message) {
        this.message = message;
    }
}
