package com.jalvinor.books.viewer.reader;

public interface ReaderListener {
}
