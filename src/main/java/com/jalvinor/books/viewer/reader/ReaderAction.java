package com.jalvinor.books.viewer.reader;

/**
 * Reader action 이벤트.
 */
public abstract class ReaderAction {
}
