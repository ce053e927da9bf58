/*
 * Immutable event holding one highlight color; ToolbarClickListener posts it with a null color for
 * its catch-all action.
 */
package com.jalvinor.books.viewer.reader;

import com.jalvinor.books.viewer.reader.annotations.HighlightManager;

public final class DefaultColorEvent {
    public final HighlightManager.Color value;

    public DefaultColorEvent(HighlightManager.Color value) {
        this.value = value;
    }
}
