package com.pspdfkit.internal.jni;

/**
 * Constant order may matter when values cross the native boundary.
 */
public enum NativeLineIntent
{
    /** No intent defined. */
    NONE,
    /** Line intent is set to draw a dimension. */
    LINEDIMENSION;
}
