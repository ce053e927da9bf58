package com.jalvinor.books.viewer.main.viewModel;

/**
 * Fixed set of list actions; only their identity is used to tell them apart.
 */
public final class BookListAction extends BookListActionBase {
    public final static BookListAction ACTION_A = new BookListAction();
    public final static BookListAction ACTION_B = new BookListAction();
    public final static BookListAction ACTION_C = new BookListAction();
    public final static BookListAction ACTION_D = new BookListAction();
    public final static BookListAction ACTION_E = new BookListAction();
    public final static BookListAction ACTION_F = new BookListAction();
    public final static BookListAction ACTION_G = new BookListAction();
    public final static BookListAction ACTION_H = new BookListAction();
    public final static BookListAction ACTION_I = new BookListAction();
    public final static BookListAction ACTION_J = new BookListAction();
    public final static BookListAction ACTION_K = new BookListAction();
    public final static BookListAction ACTION_L = new BookListAction();
}
