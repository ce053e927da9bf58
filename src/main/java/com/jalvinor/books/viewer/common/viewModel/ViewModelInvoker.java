/*
 * Kotlin Function0 that finishes a registration attempt on a ReplaceDeviceViewModel2. Each kind
 * first sets loadingState to false; kind 0 then posts ResultState.SECOND_STATE and any other kind
 * posts FIRST_STATE. It returns Unit so it fits a Kotlin no-argument callback.
 */
package com.jalvinor.books.viewer.common.viewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelInvoker implements Function0 {
    public final int kind;
    public final ReplaceDeviceViewModel2 viewModel;

    public ViewModelInvoker(ReplaceDeviceViewModel2 obj, int i) {
        this.kind = i;
        this.viewModel = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ReplaceDeviceViewModel2 replaceDeviceViewModel = this.viewModel;
                // Loading is cleared before the result is set, so an observer reacting to the
                // result already sees loading as false.
                replaceDeviceViewModel.loadingState.setValue(Boolean.FALSE);
                replaceDeviceViewModel.resultState.setValue(ResultState.SECOND_STATE);
                return Unit.INSTANCE;
            default:
                ReplaceDeviceViewModel2 replaceDeviceViewModel2 = this.viewModel;
                replaceDeviceViewModel2.loadingState.setValue(Boolean.FALSE);
                replaceDeviceViewModel2.resultState.setValue(ResultState.FIRST_STATE);
                return Unit.INSTANCE;
        }
    }
}
