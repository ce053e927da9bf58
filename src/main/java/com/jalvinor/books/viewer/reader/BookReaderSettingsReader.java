package com.jalvinor.books.viewer.reader;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;

public final class BookReaderSettingsReader {
    public static BookReaderSettings readSettings(File file) {
        Object s;
        try {
            s = Result.constructor_impl((BookReaderSettings) BookReaderSettings.gson.fromJson((String) io.sentry.config.a_2.U(file), BookReaderSettings.class));
        } catch (Throwable e) {
            s = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return (BookReaderSettings)(Result.isFailure_impl(s) ? null : s);
    }
}
