// Stand-in for the PDF SDK (not served; its renderer is native): the controller of the annotation-editing mode.
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationEditingController {
}
