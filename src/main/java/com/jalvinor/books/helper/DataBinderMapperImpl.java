/*
 * Data-binding mapper that names the androidx base adapters mapper as its one dependency. In both
 * binding lookups, it requires the root view to have a tag when viewTags maps the layout id to a
 * positive value, and then returns null.
 */
package com.jalvinor.books.helper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The table starts empty, and SparseIntArray.get returns 0 for absent keys, so a layout id
     * missing here skips the tag check.
     */
    public static final SparseIntArray viewTags = new SparseIntArray(0);

    @Override
    public final List collectDependencies() {
        List<DataBinderMapper> providers = new ArrayList<>(1);
        providers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return providers;
    }

    @Override
    public final ViewDataBinding b(int layoutId, View view) {
        final int localizedLayoutId = viewTags.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding c(View[] views, int localizedLayoutId) {
        // An empty array returns before views[0] is read; otherwise only the first view's tag is
        // checked.
        if (views.length == 0) {
            return null;
        }
        if (viewTags.get(localizedLayoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
