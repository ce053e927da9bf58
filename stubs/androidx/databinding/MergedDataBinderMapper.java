/*
 * Takes each mapper class once, followed by its dependencies, and lookups ask the mappers in that
 * order.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the data-binding runtime (not served): asks each added mapper, and the mappers it
 * depends on, in turn; the first binding found wins.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();
    private final Set<Class<?>> added = new HashSet<>();

    public void addMapper(DataBinderMapper mapper) {
        if (added.add(mapper.getClass())) {
            mappers.add(mapper);
            for (Object dependency : mapper.collectDependencies()) {
                addMapper((DataBinderMapper) dependency);
            }
        }
    }

    @Override
    public ViewDataBinding b(int layoutId, View view) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.b(layoutId, view);
            if (binding != null) return binding;
        }
        return null;
    }

    @Override
    public ViewDataBinding c(View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.c(views, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
