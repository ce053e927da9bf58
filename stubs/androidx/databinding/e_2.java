package androidx.databinding;

import java.lang.ref.ReferenceQueue;

/**
 * Stand-in for the data-binding runtime (not served): makes the listener through which a binding
 * watches one of its observed fields (slot localFieldId).
 */
public interface e_2 {
    A_2 h(ViewDataBinding binding, int localFieldId, ReferenceQueue<ViewDataBinding> queue);
}
