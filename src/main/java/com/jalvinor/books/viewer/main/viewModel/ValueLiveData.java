/*
 * A MutableLiveData subclass whose only addition is a constructor that sets the initial value.
 */
package com.jalvinor.books.viewer.main.viewModel;

public final class ValueLiveData<T> extends androidx.lifecycle.MutableLiveData<T> {
    public ValueLiveData(T value) {
        super(value);
    }
}
