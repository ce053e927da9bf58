package androidx.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Stand-in for the data-binding runtime (not served): watches a {@link LiveData} for a binding, for
 * as long as the binding's lifecycle owner is active; a is the link it works through. Without an
 * owner nothing is watched.
 */
public class u_2 implements Observer<Object>, A_2.Source {
    public final A_2 a;
    private WeakReference<LifecycleOwner> owner;

    public u_2(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> queue) {
        a = new A_2(binding, localFieldId, this, queue);
    }

    private LifecycleOwner owner() {
        return owner == null ? null : owner.get();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start(Object target) {
        LifecycleOwner current = owner();
        if (current != null) ((LiveData<Object>) target).observe(current, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void stop(Object target) {
        ((LiveData<Object>) target).removeObserver(this);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner newOwner) {
        if (owner() == newOwner) return;
        Object target = a.getTarget();
        if (target != null) stop(target);
        owner = newOwner == null ? null : new WeakReference<>(newOwner);
        if (target != null) start(target);
    }

    @Override
    public void onChanged(Object value) {
        a.changed(0);
    }
}
