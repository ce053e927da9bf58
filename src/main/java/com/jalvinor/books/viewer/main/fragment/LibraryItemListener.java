/*
 * Declares a marker type with no methods, so implementing it adds no behavior.
 */
package com.jalvinor.books.viewer.main.fragment;

public interface LibraryItemListener {
}
