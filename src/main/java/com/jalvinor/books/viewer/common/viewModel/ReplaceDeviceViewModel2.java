/*
 * View model for a login form that registers the device; it holds the id and password fields, a
 * loading flag and a result state. startReplace sets loading to true and hands DeviceRegistration
 * a scope tied to disposeSubject, plus two ViewModelInvoker callbacks that clear loading and post
 * a ResultState. onCleared completes disposeSubject, which ends subscriptions scoped through
 * ViewModelScopeProvider.
 */
package com.jalvinor.books.viewer.common.viewModel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.jalvinor.books.viewer.common.util.DeviceRegistration;
import io.reactivex.rxjava3.subjects.CompletableSubject;

public final class ReplaceDeviceViewModel2 extends ViewModel {
    public final CompletableSubject disposeSubject = CompletableSubject.create();
    public final ObservableField<String> firstObservable = new ObservableField<>();
    public final ObservableField<String> secondObservable = new ObservableField<>();
    /** Aliases of the two fields, the login id and the password. */
    public final ObservableField<String> loginId = firstObservable;
    public final ObservableField<String> password = secondObservable;
    public final MutableLiveData loadingState = new MutableLiveData();
    /**
     * loading and isLoading are the same object as loadingState, so a value set through one is
     * seen through all three.
     */
    public final MutableLiveData loading = loadingState;
    public final MutableLiveData isLoading = loadingState;
    public final MutableLiveData resultState = new MutableLiveData();
    /**
     * result and state alias resultState the same way.
     */
    public final MutableLiveData result = resultState;
    public final MutableLiveData state = resultState;
    /** The text of the form's action button (empty while a request runs). */
    public final ObservableField<String> actionText = new ObservableField<>();
    /** Subscriptions of the login screen end when this view model is cleared. */
    public final ViewModelScopeProvider scopeProvider = new ViewModelScopeProvider(this);

    @Override
    public final void onCleared() {
        this.disposeSubject.onComplete();
    }

    public final void startReplace() {
        MutableLiveData loadingLiveData = this.loadingState;
        Object bool = Boolean.TRUE;
        // MutableLiveData.setValue throws unless called on the main thread, so startReplace must
        // run there.
        loadingLiveData.setValue(bool);
        // Invoker kind 0 posts SECOND_STATE and kind 1 posts FIRST_STATE, each after setting
        // loading back to false.
        DeviceRegistration.registerDevice(new ViewModelScopeProvider(this), new ViewModelInvoker(this, 0), new ViewModelInvoker(this, 1), new ViewModelCallback(this, 1));
    }
}
