package androidx.databinding;

/**
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served):
 * the component that a binding may be built with. The app's bindings are all built without one
 * (null), so it declares nothing.
 */
public interface g_2 {
}
