/*
 * Stateless ViewEvent exposed as one shared INSTANCE.
 */
package com.jalvinor.books.viewer.common.viewModel;

public final class CancelledState extends ViewEvent {
    public static final CancelledState INSTANCE = new CancelledState();
}
