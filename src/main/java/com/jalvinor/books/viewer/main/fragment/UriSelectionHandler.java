/*
 * Captures a label, a number, a detail string and a Context. When given a Uri, it asks
 * BaseLibraryBooksFragment.pinBookShortcut to pin a shortcut with them, then returns Unit.
 */
package com.jalvinor.books.viewer.main.fragment;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UriSelectionHandler implements Function1 {

    public final int action;
    public final String label;
    public final Integer number;
    public final String detail;
    public final Context context;

    /**
     * The values are kept as given, including a possibly null Integer, and each invoke passes them
     * on unchanged.
     */
    public UriSelectionHandler(String str, Integer num, String str2, Context context, int i) {
        this.action = i;
        this.label = str;
        this.number = num;
        this.detail = str2;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object uri) {
        // Both branches make the same call with the same arguments, so the action code does not
        // change the result.
        switch (this.action) {
            case 0:
                BaseLibraryBooksFragment.pinBookShortcut(this.context, (Uri) uri, this.label, this.number, this.detail);
                return Unit.INSTANCE;
            default:
                BaseLibraryBooksFragment.pinBookShortcut(this.context, (Uri) uri, this.label, this.number, this.detail);
                return Unit.INSTANCE;
        }
    }
}
