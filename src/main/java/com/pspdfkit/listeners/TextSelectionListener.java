package com.pspdfkit.listeners;

import androidx.annotation.Nullable;

import com.pspdfkit.datastructures.TextSelection;

/**
 * Observes changes to the text selection. Both the old and new selection may be null, which covers
 * a selection that starts or is cleared.
 */
public interface TextSelectionListener {
    /**
     * Called when the text selection changes.
     *
     * @param oldSelection The previously selected text, may be null.
     * @param newSelection The current selection of text, may be null.
     */
    boolean onTextSelectionChange(@Nullable TextSelection oldSelection, @Nullable TextSelection newSelection);
}
