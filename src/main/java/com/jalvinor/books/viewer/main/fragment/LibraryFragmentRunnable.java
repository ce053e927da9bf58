/*
 * Runnable bound to a LibraryFragment: kind 0 calls the static helper that dispatches resume to
 * the fragment's children, and any other kind calls the fragment's own doOnResume.
 */
package com.jalvinor.books.viewer.main.fragment;

public final class LibraryFragmentRunnable implements Runnable {
    public final int kind;

    public final LibraryFragment fragment;

    public LibraryFragmentRunnable(LibraryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibraryFragment.dispatchResumeToChildren(this.fragment);
                return;
            default:
                this.fragment.doOnResume();
                return;
        }
    }

}
