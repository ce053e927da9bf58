/*
 * Zero-argument factory that builds an AnnotationSynchronizer for the controller's book only when
 * its sync environment reports sync as available. Otherwise it returns null, so callers must
 * handle that case.
 */
package com.solnovex.ridi.reader.annotations

import com.solnovex.ridi.reader.annotations.synchronize.AnnotationSynchronizer

internal class AnnotationControllerAnnotationSynchronizerClosure2(
    private val controller: AnnotationController
) : () -> AnnotationSynchronizer? {

    override operator fun invoke(): AnnotationSynchronizer? {
        return when {
            controller.syncEnvironment().isSyncAvailable -> {
                AnnotationSynchronizer(
                    controller.syncEnvironment(),
                    controller.annotationStore(),
                    controller.bookContext().bookId(),
                    controller.syncListener()
                )
            }

            else -> null
        }
    }
}
