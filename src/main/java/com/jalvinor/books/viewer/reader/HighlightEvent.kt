/*
 * Carries a highlight annotation with the on or off flag kept by BooleanOption.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class HighlightEvent(isEnabled: Boolean, val highlight: Annotation) : BooleanOption(isEnabled)
