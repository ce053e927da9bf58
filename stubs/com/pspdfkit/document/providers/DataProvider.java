// Stand-in for the PDF SDK (not served; its renderer is native): hands the SDK a document's bytes, such as a decrypted book file.
package com.pspdfkit.document.providers;

public interface DataProvider {
    long getSize();

    byte[] read(long size, long offset);

    String getUid();

    String getTitle();

    void release();
}
