/*
 * ViewEvent subtype with no fields and, unlike its siblings, no shared instance.
 */
package com.jalvinor.books.viewer.common.viewModel;

public final class ErrorState extends ViewEvent {
}
