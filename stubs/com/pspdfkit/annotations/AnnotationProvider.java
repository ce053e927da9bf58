// Stand-in for the PDF SDK (not served; its renderer is native): the annotations of a document's pages.
package com.pspdfkit.annotations;

import java.util.List;

public interface AnnotationProvider {
    List<Annotation> getAnnotations(int pageIndex);
}
