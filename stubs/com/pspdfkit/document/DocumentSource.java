// Stand-in for the PDF SDK (not served; its renderer is native): where a document's bytes come from.
package com.pspdfkit.document;

import com.pspdfkit.document.providers.DataProvider;

public class DocumentSource {
    private final DataProvider dataProvider;

    public DocumentSource(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
