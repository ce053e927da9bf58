// Stand-in for the PDF SDK (not served; its renderer is native): how a document is saved.
package com.pspdfkit.document;

public class DocumentSaveOptions {
}
