// Stand-in for the PDF SDK (not served; its renderer is native): a form field of a document.
package com.pspdfkit.forms;

public interface FormField {
}
