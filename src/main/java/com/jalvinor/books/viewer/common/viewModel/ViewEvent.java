/*
 * Abstract base with no members, extended by CancelledState, ErrorState and IdleState.
 */
package com.jalvinor.books.viewer.common.viewModel;

public abstract class ViewEvent {
}
