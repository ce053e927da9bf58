/*
 * Keeps the two EditTexts in step with the two ObservableField<String> values of the view model
 * and attaches two text watchers. b() reads firstObservable when any bit of 0xd is set and
 * secondObservable when any bit of 0xe is set. It registers them with q() as local fields 0 and 1
 * and writes their text through TextViewBindingAdapter.setText. The watchers are attached only on
 * the 0x8 pass set by g(), so a watcher assigned later is not attached until g() runs again. A
 * field change sets 0x1 or 0x2, and the next b() then rewrites only that EditText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.library.baseAdapters.BR;

import com.jalvinor.books.viewer.R;

import androidx.databinding.InverseBindingListener;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class SearchBarBindingImpl extends SearchBarBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots start at 3, and each id appears once.
        sViewsWithIds.put(R.id.leftContainer, 3);
        sViewsWithIds.put(R.id.subtitleView, 4);
        sViewsWithIds.put(2131362510, 5);
        sViewsWithIds.put(2131362511, 6);
        sViewsWithIds.put(2131363780, 7);
        sViewsWithIds.put(2131362671, 8);
        sViewsWithIds.put(2131362670, 9);
        sViewsWithIds.put(2131362672, 10);
        sViewsWithIds.put(2131362673, 11);
        sViewsWithIds.put(2131363776, 12);
        sViewsWithIds.put(2131363777, 13);
        sViewsWithIds.put(2131363775, 14);
        sViewsWithIds.put(2131363774, 15);
    }

    /**
     * Read only on the 0x8 pass of b(), where it becomes firstEditText's watcher.
     */
    public InverseBindingListener bindingCallback;
    /**
     * Read on the same pass as bindingCallback, but for secondEditText.
     */
    public InverseBindingListener changeListener;

    /**
     * Starts at 0. It becomes nonzero only through g() or one of the change handlers.
     */
    public long mDirtyFlags;

    public SearchBarBindingImpl(androidx.databinding.g_2 component, View view, View rootView, TextView titleView, TextView subtitleView, LinearLayout leftContainer, LinearLayout rightContainer, TextView hintView, TextView messageView, Button confirmButton, EditText firstEditText, EditText secondEditText, ImageButton clearButton, ImageButton deleteButton, ImageButton moveUpButton, ImageButton moveDownButton, TextView counterView) {
        super(component, view, rootView, titleView, subtitleView, leftContainer, rightContainer, hintView, messageView, confirmButton, firstEditText, secondEditText, clearButton, deleteButton, moveUpButton, moveDownButton, counterView);
    }

    @Override
    public final void b() {
        // The flags are snapshotted and cleared under the lock, so a change that arrives during
        // the pass survives for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel2 viewModel = this.viewModel;
        java.lang.String viewModelFirstObservableGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFirstObservable = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSecondObservable = null;
        java.lang.String viewModelSecondObservableGet = null;
        // 0xf is the union of the two masks below, so this test skips work only when none of 0x1,
        // 0x2, 0x4 or 0x8 is set.
        if (((dirtyFlags & 0xfL) != 0)) {
            if (((dirtyFlags & 0xdL) != 0)) {
                if (viewModel != null) {
                    viewModelFirstObservable = viewModel.firstObservable;
                }
                // A null view model still registers null as local field 0, and the text then stays
                // null.
                q(0, viewModelFirstObservable);


                if (viewModelFirstObservable != null) {
                    viewModelFirstObservableGet = viewModelFirstObservable.get();
                }
            }
            if (((dirtyFlags & 0xeL) != 0)) {
                if (viewModel != null) {
                    viewModelSecondObservable = viewModel.secondObservable;
                }
                q(1, viewModelSecondObservable);


                if (viewModelSecondObservable != null) {
                    viewModelSecondObservableGet = viewModelSecondObservable.get();
                }
            }
        }
        // Worked case: after only the first field changes, the flags are 0x1. Then 0x1 & 0xd is
        // nonzero and 0x1 & 0xe is zero, so only firstEditText is rewritten.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.firstEditText, viewModelFirstObservableGet);
        }
        // Watchers are set only on the full pass. Ordinary field changes never attach them again.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.firstEditText, this.bindingCallback);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, this.changeListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.secondEditText, viewModelSecondObservableGet);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * 0x8 lies in both 0xd and 0xe, so this single bit rewrites both EditTexts and attaches both
     * watchers.
     */
    @Override
    public final void g() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object observable) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelFirstObservable((androidx.databinding.ObservableField<java.lang.String>) observable, fieldId);
            case 1:
                return onChangeViewModelSecondObservable((androidx.databinding.ObservableField<java.lang.String>) observable, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change sets 0x1. Other field ids return false and leave the flags alone.
     */
    private boolean onChangeViewModelFirstObservable(androidx.databinding.ObservableField<java.lang.String> FirstObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only a whole-object change sets 0x2 and returns true.
     */
    private boolean onChangeViewModelSecondObservable(androidx.databinding.ObservableField<java.lang.String> SecondObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
