// Stand-in for the PDF SDK (not served; its renderer is native): a form field's element on a page.
package com.pspdfkit.forms;

public interface FormElement {
}
