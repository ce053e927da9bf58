package com.jalvinor.books.viewer.bridge.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.A_2;

/**
 * Starts the preview reload in a new coroutine and returns immediately without waiting for it.
 */
public final class ReloadPreviewAction implements Function0 {

    public final PreviewImageView preview;

    public ReloadPreviewAction(PreviewImageView preview) {
        this.preview = preview;
    }

    @Override
    public final Object invoke() {
        A_2.C(A_2.c(kotlinx.coroutines.internal.n_2.a), null, null,
                new RNPreviewImageViewReloadIfNeededClosure2x1(preview, null), 3);
        return Unit.INSTANCE;
    }
}
