/*
 * Callbacks for messages, page changes, success and progress from a reader.
 */
package com.jalvinor.books.viewer.reader;

public interface ReaderCallback {

    void showMessage(CharSequence msg);

    void onPageChanged(int newIndex);

    void onSuccess();

    void onProgressChanged(int progress);
}
