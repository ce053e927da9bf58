/*
 * Fixed singleton constants naming the edit modes of the library lists; they compare by identity
 * because the class adds no fields or equals.
 */
package com.jalvinor.books.viewer.main.viewModel;

public final class EditAction extends EditActionBase {
    public final static EditAction DEFAULT = new EditAction();
    public final static EditAction PURCHASED = new EditAction();
    public final static EditAction DOWNLOADED = new EditAction();
    public final static EditAction CATEGORY_SHELF = new EditAction();
    public final static EditAction SHELF_BOOKS = new EditAction();
}
