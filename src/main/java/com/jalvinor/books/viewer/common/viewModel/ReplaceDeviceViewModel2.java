package com.jalvinor.books.viewer.common.viewModel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.M_2;
import androidx.lifecycle.N_2;
import androidx.lifecycle.ViewModel;
import com.android.billingclient.api.a_2;
import com.jalvinor.books.viewer.common.util.DeviceRegistration;
import io.reactivex.rxjava3.subjects.CompletableSubject;

public final class ReplaceDeviceViewModel2 extends ViewModel {
    /**
     * Completed in onCleared, which ends every subscription scoped to this view model.
     */
    public final CompletableSubject disposeSubject = a_2.n("create(...)");
    public final ObservableField firstObservable = new ObservableField<>();
    public final ObservableField secondObservable = new ObservableField<>();
    public final N_2 loadingState = new N_2();
    /**
     * Alias of loadingState, the same object.
     */
    public final N_2 loading = loadingState;
    public final M_2 resultState = new M_2();
    /**
     * Alias of resultState, the same object.
     */
    public final M_2 result = resultState;

    @Override
    public final void onCleared() {
        this.disposeSubject.onComplete();
    }

    /**
     * Sets loading before registration starts; each ViewModelInvoker clears it when it finishes.
     */
    public final void startReplace() {
        N_2 loadingLiveData = this.loadingState;
        Object bool = Boolean.TRUE;
        loadingLiveData.j(bool);
        // The invokers with kinds 0 and 1 select the SECOND_STATE and FIRST_STATE results.
        DeviceRegistration.registerDevice(new ViewModelScopeProvider(this), new ViewModelInvoker(this, 0), new ViewModelInvoker(this, 1), new ViewModelCallback(this, 1));
    }
}
