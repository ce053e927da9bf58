package com.jalvinor.books.viewer.common.viewModel;

/**
 * Two distinct marker instances, compared by identity.
 */
public final class ResultState extends ViewState {
    public static final ResultState FIRST_STATE = new ResultState();
    public static final ResultState SECOND_STATE = new ResultState();
}
