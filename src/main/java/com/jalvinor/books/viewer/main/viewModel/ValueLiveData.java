package com.jalvinor.books.viewer.main.viewModel;

/**
 * Live data created with a starting value.
 */
public final class ValueLiveData extends androidx.lifecycle.I_2 {
    public ValueLiveData(Object value) {
        super(value);
    }
}
