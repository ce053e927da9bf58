package androidx.databinding;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.ReferenceQueue;

/**
 * Stand-in for the data-binding runtime (not served): watches an {@link Observable} for a binding;
 * b is the link it works through.
 */
public class b_2 extends Observable.OnPropertyChangedCallback implements A_2.Source {
    public final A_2 b;

    public b_2(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> queue) {
        b = new A_2(binding, localFieldId, this, queue);
    }

    @Override
    public void start(Object target) {
        ((Observable) target).addOnPropertyChangedCallback(this);
    }

    @Override
    public void stop(Object target) {
        ((Observable) target).removeOnPropertyChangedCallback(this);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        if (sender == b.getTarget()) b.changed(propertyId);
    }
}
