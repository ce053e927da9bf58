/*
 * Intent values a free-text annotation reports through NativeFreeTextAnnotationExt.getIntent.
 */
package com.pspdfkit.framework.jni;

public enum NativeFreeTextAnnotationIntent {
    FREE_TEXT,
    FREE_TEXT_CALLOUT,
    FREE_TEXT_TYPE_WRITER
}
