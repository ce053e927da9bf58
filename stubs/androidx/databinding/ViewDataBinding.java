package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewbinding.ViewBinding;

import java.lang.ref.ReferenceQueue;

/**
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served):
 * the base of the app's binding classes, with the members they call under the names they call
 * them by.
 *
 * <p>A binding owns the views of one inflated layout. i(...) collects them: the root and the views
 * tagged "binding_N" go to slot N, views whose id is in the id table go to that id's slot, and an
 * included layout (a child tagged "layout/name_0" listed in the include table of its parent's slot)
 * is bound on its own and its binding put in the slot. A binding watches values in numbered local
 * fields (q for an {@link Observable}, p for a {@link LiveData}); when one changes, j says whether
 * the binding must run again, and l schedules the run on the main thread. The run (b) happens only
 * while the lifecycle owner, if one is set, is started. A binding included in another (i, the
 * containing binding) runs with it.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    /** The device's API level. */
    public static final int m = Build.VERSION.SDK_INT;

    private static final ReferenceQueue<ViewDataBinding> QUEUE = new ReferenceQueue<>();
    private static final e_2 PROPERTY_LISTENER = (binding, id, queue) -> new b_2(binding, id, queue).b;
    private static final e_2 LIVE_DATA_LISTENER = (binding, id, queue) -> new u_2(binding, id, queue).a;
    private static int bindingTagId;

    /** The binding that includes this one, or null. */
    public ViewDataBinding i;

    private final View root;
    private final A_2[] listeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = this::rebindNow;
    private boolean rebindPending;
    private boolean executing;
    private boolean registering;
    private LifecycleOwner lifecycleOwner;
    private LifecycleEventObserver startObserver;

    protected ViewDataBinding(View root, int localFieldCount, Object bindingComponent) {
        this.root = root;
        this.listeners = new A_2[localFieldCount];
    }

    /** Runs the binding expressions whose inputs changed. */
    public abstract void b();

    /** Whether some binding expression waits to be run. */
    public abstract boolean e();

    /** Marks every binding expression to be run again, and schedules the run. */
    public abstract void g();

    /** Whether the change of the value in local field localFieldId needs a run. */
    public abstract boolean j(int localFieldId, int fieldId, Object object);

    @Override
    public View getRoot() {
        return root;
    }

    /** Runs this binding's waiting expressions now, as part of its including binding's run. */
    public void c() {
        if (executing) {
            l();
            return;
        }
        if (!e()) return;
        executing = true;
        try {
            b();
        } finally {
            executing = false;
        }
    }

    /** Marks every binding expression to be run again (the runtime's name for g). */
    public void invalidateAll() {
        g();
    }

    /** Runs the waiting expressions now, from the outermost binding down. */
    public void executePendingBindings() {
        if (i != null) {
            i.executePendingBindings();
        } else {
            c();
        }
    }

    /** The runtime's short name for executePendingBindings. */
    public void d() {
        executePendingBindings();
    }

    /** Schedules a run on the main thread (once, however often it is asked for). */
    public void l() {
        if (i != null) {
            i.l();
            return;
        }
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (rebindPending) return;
            rebindPending = true;
        }
        mainHandler.post(rebind);
    }

    private void rebindNow() {
        synchronized (this) {
            rebindPending = false;
        }
        executePendingBindings();
    }

    /** Tags the root with this binding, so that the binding can be found from its view. */
    public void o(View view) {
        view.setTag(tagId(view), this);
    }

    /** Watches the live data in local field localFieldId (null stops watching). */
    public boolean p(int localFieldId, LiveData<?> liveData) {
        // LiveData hands its current value to a new observer at once; that is not a change
        registering = true;
        try {
            return register(localFieldId, liveData, LIVE_DATA_LISTENER);
        } finally {
            registering = false;
        }
    }

    /** Watches the observable in local field localFieldId (null stops watching). */
    public boolean q(int localFieldId, Observable observable) {
        return register(localFieldId, observable, PROPERTY_LISTENER);
    }

    private boolean register(int localFieldId, Object target, e_2 creator) {
        A_2 listener = listeners[localFieldId];
        if (target == null) {
            return listener != null && listener.stop();
        }
        if (listener != null && listener.getTarget() == target) return false;
        if (listener == null) {
            listener = creator.h(this, localFieldId, QUEUE);
            listener.setLifecycleOwner(lifecycleOwner);
            listeners[localFieldId] = listener;
        }
        listener.setTarget(target);
        return true;
    }

    void fieldChanged(int localFieldId, Object object, int fieldId) {
        if (registering) return;
        if (j(localFieldId, fieldId, object)) l();
    }

    /** Live data is watched, and runs happen, only while this owner is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner == owner) return;
        if (lifecycleOwner != null && startObserver != null) {
            lifecycleOwner.getLifecycle().removeObserver(startObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            if (startObserver == null) {
                startObserver = (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) executePendingBindings();
                };
            }
            owner.getLifecycle().addObserver(startObserver);
        }
        for (A_2 listener : listeners) {
            if (listener != null) listener.setLifecycleOwner(owner);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Unboxes a bound value; null counts as false. */
    public static boolean m(Boolean value) {
        return value != null && value;
    }

    static int tagId(View view) {
        if (bindingTagId == 0) {
            bindingTagId = view.getResources().getIdentifier("dataBinding", "id", view.getContext().getPackageName());
        }
        return bindingTagId;
    }

    static ViewDataBinding getBinding(View view) {
        if (view == null) return null;
        Object binding = view.getTag(tagId(view));
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /** Collects the views (and included bindings) of a layout into numBindings slots. */
    public static Object[] i(View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        h(root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    /** Collects view and its descendants into bindings; see {@link #i}. */
    public static void h(View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : null;
        int slot = -1;
        if (text != null && isRoot && text.startsWith("layout")) {
            slot = number(text, text.lastIndexOf('_') + 1);
        } else if (text != null && text.startsWith("binding_")) {
            slot = number(text, "binding_".length());
        }
        if (slot >= 0) {
            if (bindings[slot] == null) bindings[slot] = view;
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int c = 0; c < group.getChildCount(); c++) {
            View child = group.getChildAt(c);
            int include = includes == null || slot < 0 ? -1 : includes.find(slot, child.getTag());
            if (include >= 0) {
                int index = includes.indexes[slot][include];
                if (bindings[index] == null) bindings[index] = DataBindingUtil.bind(child, includes.layoutIds[slot][include]);
            } else {
                h(child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int number(String text, int start) {
        if (start <= 0 || start >= text.length()) return -1;
        int value = 0;
        for (int k = start; k < text.length(); k++) {
            char ch = text.charAt(k);
            if (ch < '0' || ch > '9') return -1;
            value = value * 10 + (ch - '0');
        }
        return value;
    }

    /** The layouts included in the views of some slots: their names, target slots and ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }

        int find(int slot, Object childTag) {
            if (!(childTag instanceof String) || layouts[slot] == null) return -1;
            String tag = (String) childTag;
            for (int k = 0; k < layouts[slot].length; k++) {
                if (tag.equals("layout/" + layouts[slot][k] + "_0")) return k;
            }
            return -1;
        }
    }
}
