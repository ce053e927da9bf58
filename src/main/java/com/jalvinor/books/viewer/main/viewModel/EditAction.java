package com.jalvinor.books.viewer.main.viewModel;

/**
 * Fixed set of edit actions; only their identity is used to tell them apart.
 */
public final class EditAction extends EditActionBase {
    public final static EditAction ACTION_A = new EditAction();
    public final static EditAction ACTION_B = new EditAction();
    public final static EditAction ACTION_C = new EditAction();
    public final static EditAction ACTION_D = new EditAction();
    public final static EditAction ACTION_E = new EditAction();
}
