package com.jalvinor.books.viewer.common.viewModel;

/**
 * Two distinct marker instances, compared by identity.
 */
public final class ResultState extends ViewState {
    public static final ResultState FIRST_STATE = new ResultState();
    public static final ResultState SECOND_STATE = new ResultState();
    /** The device was registered: the login is complete. */
    public static final ResultState COMPLETED = SECOND_STATE;
    /** The account has too many devices: one must be replaced first. */
    public static final ResultState REPLACE_DEVICE = FIRST_STATE;
}
