/*
 * Declares a fixed set of singleton constants for the states a library book list can be in:
 * purchased, rental, downloaded, shelf and reading lists, plus the empty and login-required cases.
 */
package com.jalvinor.books.viewer.main.viewModel;

public final class BookListAction extends BookListActionBase {
    /**
     * The class adds no fields and no equals, so constants compare by identity and no two of them
     * are ever equal.
     */
    public final static BookListAction PURCHASED = new BookListAction();
    public final static BookListAction RENTAL = new BookListAction();
    public final static BookListAction DOWNLOADED = new BookListAction();
    public final static BookListAction DOWNLOADED_RENTAL = new BookListAction();
    public final static BookListAction DEFAULT_SHELF = new BookListAction();
    public final static BookListAction DEFAULT_SHELF_RENTAL = new BookListAction();
    public final static BookListAction CATEGORY_SHELF = new BookListAction();
    public final static BookListAction CATEGORY_SHELF_RENTAL = new BookListAction();
    public final static BookListAction NO_BOOKS = new BookListAction();
    public final static BookListAction LOGIN_REQUIRED = new BookListAction();
    public final static BookListAction READING = new BookListAction();
    public final static BookListAction READING_STATE_FILTERED = new BookListAction();
}
