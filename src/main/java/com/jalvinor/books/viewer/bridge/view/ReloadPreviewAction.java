/*
 * When invoked, launches a coroutine on the main dispatcher that runs
 * RNPreviewImageViewReloadIfNeededClosure2x1 for the held preview. It returns Unit at once without
 * waiting for that work.
 */
package com.jalvinor.books.viewer.bridge.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ReloadPreviewAction implements Function0<Unit> {

    public final PreviewImageView preview;

    public ReloadPreviewAction(PreviewImageView preview) {
        this.preview = preview;
    }

    @Override
    public final Unit invoke() {
        // Each call builds a new scope with no parent job, so nothing created here cancels the
        // launched work.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new RNPreviewImageViewReloadIfNeededClosure2x1(preview));
        return Unit.INSTANCE;
    }
}
