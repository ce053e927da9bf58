/*
 * Empty common supertype of the BookListAction constants.
 */
package com.jalvinor.books.viewer.main.viewModel;

public abstract class BookListActionBase {}
