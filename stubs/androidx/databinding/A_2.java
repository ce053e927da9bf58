package androidx.databinding;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Stand-in for the data-binding runtime (not served): the link between a binding, held weakly so
 * that an observed value does not keep its views alive, and the value watched in one of its slots.
 * How the value is watched is left to its {@link Source}.
 */
public class A_2 extends WeakReference<ViewDataBinding> {
    /** Starts and stops watching one kind of value. */
    interface Source {
        void start(Object target);

        void stop(Object target);

        void setLifecycleOwner(LifecycleOwner owner);
    }

    final int localFieldId;
    private final Source source;
    private Object target;

    A_2(ViewDataBinding binding, int localFieldId, Source source, ReferenceQueue<ViewDataBinding> queue) {
        super(binding, queue);
        this.localFieldId = localFieldId;
        this.source = source;
    }

    void setTarget(Object target) {
        stop();
        this.target = target;
        if (target != null) source.start(target);
    }

    boolean stop() {
        boolean had = target != null;
        if (had) source.stop(target);
        target = null;
        return had;
    }

    Object getTarget() {
        return target;
    }

    void setLifecycleOwner(LifecycleOwner owner) {
        source.setLifecycleOwner(owner);
    }

    /** The binding, or null once it is gone; a gone binding stops the watching. */
    ViewDataBinding binding() {
        ViewDataBinding binding = get();
        if (binding == null) stop();
        return binding;
    }

    /** Passes a change of the watched value on to the binding. */
    void changed(int fieldId) {
        ViewDataBinding binding = binding();
        if (binding != null && target != null) binding.fieldChanged(localFieldId, target, fieldId);
    }
}
