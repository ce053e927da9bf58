/*
 * Maps each PreviewImageView.State ordinal to a case number for switching over the state: LOADING
 * to 1, FAILED to 2, and every other state to 0.
 */
package com.jalvinor.books.viewer.bridge.view;

public abstract class PreviewStateSwitchMap {
    public static final int[] $SwitchMap$com$ridi$books$viewer$bridge$view$RNPreviewImageView$State;

    static {
        int[] is = new int[PreviewImageView.State.values().length];
        // A constant absent at run time throws NoSuchFieldError, which is caught so the rest of
        // the table still fills.
        try {
            is[PreviewImageView.State.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[PreviewImageView.State.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$bridge$view$RNPreviewImageView$State = is;
    }
}
