/*
 * Exception for a failed page render, whose message carries the page number and the error name, or
 * "null" when no error is given.
 */
package com.pspdfkit.internal.rendering

import com.pspdfkit.internal.jni.NativeRenderResultError

class PageRenderingException(
    private val pageNumber: Int,
    private val renderError: NativeRenderResultError?
) : Exception("Error rendering page $pageNumber: ${renderError?.name}")
