/*
 * Zero-argument factory that builds a new HighlightManager from the controller's reader view on
 * every call.
 */
package com.solnovex.ridi.reader.annotations

internal class AnnotationControllerHighlightManagerClosure2(
    private val controller: AnnotationController
) : () -> HighlightManager {

    override operator fun invoke(): HighlightManager = HighlightManager(
        controller.readerView(),
        controller
    )
}
