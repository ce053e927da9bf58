/*
 * Preference delegate subclass that passes its source and mode straight to the superclass.
 */
package com.jalvinor.books.viewer.reader;

import delegate.LazyPreferenceDelegate;

public final class ScrollOffset extends LazyPreferenceDelegate
{
    public ScrollOffset(Object source, int mode)
    {
        super(source, mode);
    }
}
