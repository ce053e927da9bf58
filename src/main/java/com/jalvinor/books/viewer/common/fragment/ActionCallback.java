/*
 * Callback with one no-argument method and no result, fired to signal a single action.
 */
package com.jalvinor.books.viewer.common.fragment;

public interface ActionCallback {
    void onAction();
}
