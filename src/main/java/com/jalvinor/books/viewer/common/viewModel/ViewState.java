/*
 * Abstract base with no members, extended by MessageState and ResultState.
 */
package com.jalvinor.books.viewer.common.viewModel;

public abstract class ViewState {
}
