/*
 * Base for a binding whose only exposed view is a LinearLayout container, with a static inflate
 * that builds the concrete binding from the reader_last_page_cover_badge_view layout through
 * DataBindingUtil.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractBottomButtonBinding extends androidx.databinding.ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    public final LinearLayout container;

    public AbstractBottomButtonBinding(androidx.databinding.g_2 _bindingComponent, View _root, LinearLayout linearLayout) {
        super(_root, 0, _bindingComponent);
        this.container = linearLayout;
    }

    /**
     * With attachToRoot false the new view is not added to root, which then only supplies layout
     * parameters.
     */
    public static AbstractBottomButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.reader_last_page_cover_badge_view, root, attachToRoot);
    }
}
