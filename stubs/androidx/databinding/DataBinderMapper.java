package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data-binding runtime (not served): finds the binding class of an inflated
 * layout. b binds one root view, c the roots of a merged layout; both answer null for a layout
 * they don't know. collectDependencies names the mappers of the modules this one builds on.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding b(int layoutId, View view);

    public abstract ViewDataBinding c(View[] views, int layoutId);

    public List collectDependencies() {
        return Collections.emptyList();
    }
}
