// Stand-in for the PDF SDK (not served; its renderer is native): an entry of a document's table of contents.
package com.pspdfkit.document;

import com.pspdfkit.annotations.actions.Action;

import java.util.List;

public interface OutlineElement {
    String getTitle();

    Action getAction();

    List<OutlineElement> getChildren();
}
