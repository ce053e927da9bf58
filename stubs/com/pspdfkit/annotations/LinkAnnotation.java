// Stand-in for the PDF SDK (not served; its renderer is native): a link on a page.
package com.pspdfkit.annotations;

import com.pspdfkit.annotations.actions.Action;

public abstract class LinkAnnotation extends Annotation {
    public abstract Action getAction();
}
