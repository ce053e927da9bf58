/*
 * Runs one of two cleanups as an RxJava Action, chosen by the kind code fixed at construction.
 * Kind 0 detaches an AdultHelper's resume callback and its process lifecycle observer. Any other
 * kind closes a LibraryRepository.
 */
package com.jalvinor.books.viewer.common;

import app.library.LibraryRepository;

public final class CleanupRunnable implements io.reactivex.rxjava3.functions.Action {
    public final int kind;
    public final Object target;

    public CleanupRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                // The target must match the kind, or this cast throws ClassCastException.
                AdultHelper adultHelper = (AdultHelper)this.target;
                adultHelper.processResumeCallback = null;
                adultHelper.processLifecycle.removeObserver(adultHelper.processLifecycleObserver);
                break;
            }
            default: {
                ((LibraryRepository)this.target).close();
                break;
            }
        }
    }
}
