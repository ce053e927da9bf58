/*
 * Shows contentLayout only while the shelves view model is in MOVE mode and the shared view
 * model's selected shelf is not an extra item position; otherwise contentLayout is GONE. The
 * constructor fills ten view slots through i() and sViewsWithIds, then calls g() so that the first
 * b() does the whole calculation. b() registers modeView as local field 0 and selectedShelfIndex
 * as local field 1. j() routes their changes to handlers that set bits 0x1 and 0x2, and the next
 * b() recomputes the visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.library.baseAdapters.BR;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel;

public final class LibraryShelvesBindingImpl extends LibraryShelvesBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iconView, 2);
        sViewsWithIds.put(R.id.closeIcon, 3);
        sViewsWithIds.put(R.id.titleView, 4);
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.countView, 6);
        sViewsWithIds.put(R.id.dragIcon, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.checkBox, 9);
    }

    /**
     * The -1 start is overwritten with 0x8 by the g() call at the end of the constructor.
     */
    public long mDirtyFlags = -1L;

    public final LinearLayout contentLayout;

    public LibraryShelvesBindingImpl(View view) {
        // Ten slots: 0 is the outer LinearLayout, 1 is contentLayout, and 2 to 9 come from
        // sViewsWithIds.
        this(view, androidx.databinding.ViewDataBinding.i(view, 10, null, sViewsWithIds));
    }

    private LibraryShelvesBindingImpl(View view, Object[] bindings) {
        // Slots map to fields as follows: 7 to doneButton, 3 to editModeTitle, 5 to
        // editModeHeader, 6 to sortButton, 9 to keepOriginalCheckBox, 4 to editButton, 8 to
        // recyclerView and shelvesList, and 2 to closeButton.
        super(null, view, (Button) bindings[7], (TextView) bindings[3], (LinearLayout) bindings[5], (TextView) bindings[6], (CheckBox) bindings[9], (ImageView) bindings[4], (RecyclerView) bindings[8], (ImageView) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        o(view);
        g();
    }

    @Override
    public final void b() {
        // Taking the flags and clearing them in one locked step means a change that arrives
        // mid-pass marks the next pass and is not wiped out.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelModeMOVEShelfViewsGoneFalseMIsRemovable = false;
        LibraryShelvesViewModel viewModel = this.viewModel;

        // Mask 0xf covers 0x1 (modeView changed), 0x2 (selected index changed), 0x8 (from g()) and
        // 0x4. Any of these makes b() register modeView again and read the mode again.
        if (((dirtyFlags & 0xfL) != 0)) {

                p(0, viewModel != null ? viewModel.modeView : null);


                // The comparison is by reference. A null view model, a null modeView and a null
                // value all differ from MOVE, so each counts as not being in move mode.
                boolean viewModelModeMOVE = ((viewModel != null ? viewModel.modeView : null) != null ? (viewModel != null ? viewModel.modeView : null).getValue() : null) == LibraryShelvesViewModel.Mode.MOVE;
                // The local copy of the flags gains 0x80 in MOVE mode and 0x40 otherwise. These
                // bits never reach mDirtyFlags; they only select which later branch runs in this
                // call.
                if((dirtyFlags & 0xfL) != 0) {
                    if(viewModelModeMOVE) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                viewModelModeMOVEShelfViewsGoneFalseMIsRemovable = viewModelModeMOVE;
       }

        boolean viewModelSharedViewModelIsExtraItemPositionViewModelSharedViewModelSelectedShelfIndexValue1 = false;
        LibrarySharedViewModel viewModelSharedViewModel = null;
        Integer viewModelSharedViewModelSelectedShelfIndexValue = null;
        boolean viewModelSharedViewModelIsExtraItemPositionShelfViewsIsRemovable = false;
        androidx.lifecycle.LiveData viewModelSharedViewModelSelectedShelfIndex = null;
        int viewModelSharedViewModelSelectedShelfIndexValue1JavaLangObjectNull0 = 0;
        // the removable check only runs in move mode
        if (((dirtyFlags & 0x80L) != 0)) {

                if (viewModel != null) {
                    viewModelSharedViewModel = viewModel.sharedViewModel;
                }


                if (viewModelSharedViewModel != null) {
                    viewModelSharedViewModelSelectedShelfIndex = viewModelSharedViewModel.selectedShelfIndex;
                }


                // Local id 1 is the case in j() that handles the selected index. The value is
                // passed here even when it is null.
                p(1, viewModelSharedViewModelSelectedShelfIndex);


                if (viewModelSharedViewModelSelectedShelfIndex != null) {
                    viewModelSharedViewModelSelectedShelfIndexValue = (Integer) viewModelSharedViewModelSelectedShelfIndex.getValue();
                }


                // A missing index is treated as position 0, so in that case isExtraItemPosition(0)
                // decides.
                viewModelSharedViewModelSelectedShelfIndexValue1JavaLangObjectNull0 = viewModelSharedViewModelSelectedShelfIndexValue != null ? viewModelSharedViewModelSelectedShelfIndexValue : 0;


                // If sharedViewModel is null the test stays false, and after the negation below
                // the content is VISIBLE in MOVE mode.
                if (viewModelSharedViewModel != null) {
                    viewModelSharedViewModelIsExtraItemPositionViewModelSharedViewModelSelectedShelfIndexValue1 = viewModelSharedViewModel.isExtraItemPosition(viewModelSharedViewModelSelectedShelfIndexValue1JavaLangObjectNull0);
                }

                viewModelSharedViewModelIsExtraItemPositionShelfViewsIsRemovable = viewModelSharedViewModelIsExtraItemPositionViewModelSharedViewModelSelectedShelfIndexValue1;


                // The visibility flag is the inverse of the extra-item test.
                viewModelSharedViewModelIsExtraItemPositionShelfViewsIsRemovable = !viewModelSharedViewModelIsExtraItemPositionShelfViewsIsRemovable;
        }
        boolean shelfViewsGoneFalseMIsRemovableGoneXXViewModelModeMOVEShelfViewsGoneFalseMIsRemovable = false;
        if ((dirtyFlags & 0xfL) != 0) {

            // Worked cases: outside MOVE the result is false and the content is GONE. In MOVE with
            // index 3 where isExtraItemPosition(3) is true, the result is false and the content is
            // GONE. In MOVE where that test is false, the result is true and the content is
            // VISIBLE.
            shelfViewsGoneFalseMIsRemovableGoneXXViewModelModeMOVEShelfViewsGoneFalseMIsRemovable = viewModelModeMOVEShelfViewsGoneFalseMIsRemovable ? viewModelSharedViewModelIsExtraItemPositionShelfViewsIsRemovable : false;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.contentLayout.setVisibility(shelfViewsGoneFalseMIsRemovableGoneXXViewModelModeMOVEShelfViewsGoneFalseMIsRemovable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * 0x8 falls inside the 0xf mask that b() tests, so this single bit forces the full pass.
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
                return onChangeViewModelModeView((androidx.lifecycle.LiveData) observable, fieldId);
            case 1:
                return onChangeViewModelSharedViewModelSelectedShelfIndex((androidx.lifecycle.MutableLiveData) observable, fieldId);
        }
        return false;
    }

    /**
     * Only BR._all sets 0x1 and returns true. A specific field id leaves the flags alone and
     * returns false.
     */
    private boolean onChangeViewModelModeView(androidx.lifecycle.LiveData modeView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 enters the 0xf branch in b(), which reads the mode again before the index. The index
     * is read only when the mode is MOVE.
     */
    private boolean onChangeViewModelSharedViewModelSelectedShelfIndex(androidx.lifecycle.MutableLiveData Index, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
