/*
 * AutoDispose scope that ends when the view model's disposeSubject completes, which onCleared
 * triggers; every instance for one model returns the same subject and so shares one scope.
 */
package com.jalvinor.books.viewer.common.viewModel;

import autodispose2.ScopeProvider;
import io.reactivex.rxjava3.core.CompletableSource;

public final class ViewModelScopeProvider implements ScopeProvider {
    public final ReplaceDeviceViewModel2 viewModel;

    public ViewModelScopeProvider(ReplaceDeviceViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final CompletableSource requestScope() {
        return this.viewModel.disposeSubject;
    }
}
