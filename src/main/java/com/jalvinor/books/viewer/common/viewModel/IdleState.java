/*
 * Stateless ViewEvent exposed as one shared INSTANCE.
 */
package com.jalvinor.books.viewer.common.viewModel;

public final class IdleState extends ViewEvent {
    public static final IdleState INSTANCE = new IdleState();
}
