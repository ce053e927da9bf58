/*
 * Concrete binding for the filter layout, which keeps only a dirty-flag word because nothing in
 * the layout is bound to data. b() clears the flags without touching any view. e() reports whether
 * any flag is set. g() sets bit 0x1 and then calls l(). j() declines every change. sViewsWithIds
 * is filled once in the static block and is not read anywhere in this class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvinor.books.viewer.R;

public final class LibraryFilterBindingImpl extends LibraryFilterBinding {
    /**
     * Each layout id maps to its own slot, from 1 to 17; slot 0 is not assigned in this table.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.headerLayout, 1);
        sViewsWithIds.put(R.id.leftFrame, 2);
        sViewsWithIds.put(R.id.checkBox, 3);
        sViewsWithIds.put(R.id.rightFrame, 4);
        sViewsWithIds.put(R.id.labelView, 5);
        sViewsWithIds.put(R.id.iconView, 6);
        sViewsWithIds.put(R.id.actionLayout, 7);
        sViewsWithIds.put(R.id.searchEditText, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.titleView, 10);
        sViewsWithIds.put(R.id.errorView, 11);
        sViewsWithIds.put(R.id.radioGroup, 12);
        sViewsWithIds.put(R.id.footerLayout, 13);
        sViewsWithIds.put(R.id.dividerView, 14);
        sViewsWithIds.put(R.id.subtitleView, 15);
        sViewsWithIds.put(R.id.countView, 16);
        sViewsWithIds.put(R.id.optionsLayout, 17);
    }

    /**
     * Starts at 0, because this class has no constructor call to g(). Any nonzero value makes e()
     * report pending work.
     */
    public long mDirtyFlags;

    public LibraryFilterBindingImpl(androidx.databinding.g_2 component, View view, CheckBox checkBox, LinearLayout headerLayout, FrameLayout leftFrame, TextView titleView, FrameLayout rightFrame, LinearLayout actionLayout, View dividerView, ImageView iconView, TextView labelView, ProgressBar progressBar, TextView subtitleView, TextView countView, EditText searchEditText, TextView errorView, LinearLayout optionsLayout, RadioGroup radioGroup, LinearLayout footerLayout) {
        super(component, view, checkBox, headerLayout, leftFrame, titleView, rightFrame, actionLayout, dividerView, iconView, labelView, progressBar, subtitleView, countView, searchEditText, errorView, optionsLayout, radioGroup, footerLayout);
    }

    /**
     * With no bound expressions, executing the bindings only resets the flags under the lock.
     */
    @Override
    public final void b() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * The bit is stored under the lock before l() is called, so e() already sees pending work when
     * l() runs.
     */
    @Override
    public final void g() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        l();
    }

    /**
     * No local field is registered, so every change notice is answered with false.
     */
    @Override
    public final boolean j(int localFieldId, int fieldId, Object observable) {
        return false;
    }
}
