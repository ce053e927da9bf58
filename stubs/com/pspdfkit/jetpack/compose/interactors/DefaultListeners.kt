// Stand-in for the PDF SDK (not served; its renderer is native): the document screen's default listeners, which do nothing; a screen passes its own to
// react to an event.
package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.pspdfkit.listeners.scrolling.ScrollState
import com.pspdfkit.ui.special_mode.controller.FormEditingController

/**
 * Every listener here has an empty body and ignores all its arguments, so a screen that keeps
 * these defaults leaves each of its document, form, annotation, scroll and save events unhandled.
 */
object DefaultListeners {
    @JvmStatic fun formElementCallback(element: FormElement) {}
    @JvmStatic fun documentCallback(document: PdfDocument) {}
    @JvmStatic fun errorCallback(error: Throwable) {}
    @JvmStatic fun documentStateCallback(document: PdfDocument) {}
    @JvmStatic fun documentUpdateCallback(document: PdfDocument) {}
    @JvmStatic fun c(controller: FormEditingController) {}
    @JvmStatic fun e(controller: FormEditingController) {}
    @JvmStatic fun s(controller: FormEditingController) {}
    @JvmStatic fun g(element: FormElement) {}
    @JvmStatic fun q(element: FormElement) {}
    @JvmStatic fun v(element: FormElement) {}
    @JvmStatic fun y(element: FormElement) {}
    @JvmStatic fun o(element: FormElement, value: Boolean) {}
    @JvmStatic fun x(element: FormElement, value: String) {}
    @JvmStatic fun i(value: Boolean) {}
    @JvmStatic fun k(document: PdfDocument, pageIndex: Int) {}
    @JvmStatic fun l(document: PdfDocument, pageIndex: Int) {}
    @JvmStatic fun m(annotation: Annotation, value: Boolean) {}
    @JvmStatic fun w(annotation: Annotation, value: Boolean) {}
    @JvmStatic fun p(document: PdfDocument, options: DocumentSaveOptions) {}
    @JvmStatic fun r(state: ScrollState) {}
    @JvmStatic fun t(document: PdfDocument, error: Throwable) {}
    @JvmStatic fun u(items: List<*>, value: Boolean) {}
}
