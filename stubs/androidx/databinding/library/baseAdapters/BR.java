package androidx.databinding.library.baseAdapters;

/**
 * Stand-in for the binding-resource ids of the data-binding adapters library (not served): _all,
 * the id that stands for every property, is the one the app's bindings use.
 */
public class BR {
    public static final int _all = 0;
}
