/*
 * Base for options that hold one boolean, fixed when constructed.
 */
package com.jalvinor.books.viewer.reader;

public abstract class BooleanOption
{
    public final boolean enabled;

    public BooleanOption(boolean enabled)
    {
        this.enabled = enabled;
    }
}
