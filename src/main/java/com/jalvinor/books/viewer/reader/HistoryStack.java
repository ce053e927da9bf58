/*
 * Stack that posts an ActionRunnable on RxBus when it turns non-empty or empty, so subscribers can
 * track whether history exists. Push reports only while the available flag is set, and
 * setAvailable re-announces state with sticky events.
 */
package com.jalvinor.books.viewer.reader;

import com.jalvinor.books.rxbus.RxBus;

import java.util.Stack;

/**
 * ActionRunnable 을 지원하는 HistoryStack class
 */
public class HistoryStack<T> extends Stack<T> {
    private static final long serialVersionUID = 8888616881610584931L;
    /**
     * Transient, so a deserialized stack starts unavailable until setAvailable(true).
     */
    private transient boolean mIsAvailable = false;

    public HistoryStack() {
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    @Override
    public synchronized T pop() {
        T ret = super.pop();
        // Unlike push, this ignores the available flag; an empty stack makes super.pop throw
        // EmptyStackException before this check.
        if (empty()) {
            RxBus.post(new ActionRunnable(false));
        }
        return ret;
    }

    @Override
    public T push(T object) {
        // Checked before the push, so only the first element entering an empty stack posts true.
        if (empty() && mIsAvailable) {
            RxBus.post(new ActionRunnable(true));
        }
        return super.push(object);
    }

    public void restore(Iterable stack) {
        clear();
        for (Object object : stack) {
            push((T) object);
        }
    }

    public void setAvailable(boolean b) {
        mIsAvailable = b;

        // Available with an empty stack posts nothing; any false call posts sticky false.
        if (mIsAvailable && !empty()) {
            RxBus.postSticky(new ActionRunnable(true));
        } else if (!b) {
            RxBus.postSticky(new ActionRunnable(false));
        }
    }
}
