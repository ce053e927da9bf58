/*
 * Binds a library filter screen to a LibrarySharedViewModel: a title, a list whose adapter comes
 * from the view model, and an included loading-spinner header. Observed sources set bits in
 * mDirtyFlags through j, and b later snapshots those bits, reads only the view-model values whose
 * bits are set, and updates only the matching views. Bits from 0x80 up are derived inside b, so
 * the shelf index is read only outside purchase mode. The constructor sets every bit so the first
 * b pass fills in all views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibraryFilterBinding2 extends LibraryListBinding {
    /**
     * The container at index 2 of the bindings array holds an included center_loading_spinner
     * layout stored at index 4.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits 0x1, 0x2, 0x4, 0x8 and 0x10 are set by j for local field ids 0 to 4, 0x40 is set by g,
     * and the constructor sets all 64 bits.
     */
    public long mDirtyFlags;
    public final TextView titleView;
    public final FrameLayout container;

    static {
        (sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6)).setIncludes(2, new String[]{"center_loading_spinner"}, new int[]{4}, new int[]{R.layout.center_loading_spinner});
        (sViewsWithIds = new SparseIntArray()).put(R.id.filterClearButton, 5);
    }

    public LibraryFilterBinding2(final View view) {
        this(view, androidx.databinding.ViewDataBinding.i(view, 6, LibraryFilterBinding2.sIncludes, LibraryFilterBinding2.sViewsWithIds));
    }

    private LibraryFilterBinding2(final View view, final Object[] bindings) {
        // Bindings array positions, as the casts show: 0 root LinearLayout, 1 title, 2 container,
        // 3 list, 4 included header, 5 clear button from sViewsWithIds.
        super(null, view, (CircularProgressBinding) bindings[4], (ListView) bindings[3], (ImageView) bindings[5]);
        // All bits are set so every branch of the first b pass runs, including the derived 0x80
        // shelf branch.
        this.mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
        final androidx.databinding.ViewDataBinding header = this.header;
        if (header != null) {
            header.i = this;
        }
        this.listView.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        (this.container = (FrameLayout) bindings[2]).setTag(null);
        this.o(view);
        this.g();
    }

    @Override
    public final void b() {
        long mDirtyFlags;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final LibrarySharedViewModel viewModel = this.viewModel;
        boolean defaultShelf = false;
        int purchaseMode;
        android.widget.ListAdapter adapter;
        int spinnerVisibility;
        int listVisibility;
        // 0x77 joins bits 0x1, 0x2, 0x4, 0x10, 0x20 and 0x40; when none is set, the three computed
        // values stay zero or null and their views are not touched.
        if ((mDirtyFlags & 0x77L) != 0L) {
            // 0x71 includes 0x10, so a shelf-index change also rereads the main view type and
            // rebuilds the title.
            final long mainViewTypeDirty = mDirtyFlags & 0x71L;
            if (mainViewTypeDirty != 0L) {
                androidx.lifecycle.LiveData mainViewTypeLive;
                if (viewModel != null) {
                    mainViewTypeLive = viewModel.mainViewTypeLive;
                } else {
                    mainViewTypeLive = null;
                }
                this.p(0, mainViewTypeLive);
                Integer mainViewType;
                if (mainViewTypeLive != null) {
                    mainViewType = (Integer) mainViewTypeLive.getValue();
                } else {
                    mainViewType = null;
                }
                // A null value counts as 0 and only the value 2 selects purchase mode. Example: 2
                // gives purchaseMode 1 and sets 0x100; 0, 1 or null gives 0 and sets 0x80, which
                // lets the shelf branch below run.
                if ((mainViewType == null ? 0 : mainViewType.intValue()) == 2) {
                    purchaseMode = 1;
                } else {
                    purchaseMode = 0;
                }
                if (mainViewTypeDirty != 0L) {
                    if (purchaseMode != 0) {
                        mDirtyFlags |= 0x100L;
                    } else {
                        mDirtyFlags |= 0x80L;
                    }
                }
            } else {
                purchaseMode = 0;
            }
            // 0x62 is bits 0x2, 0x20 and 0x40.
            if ((mDirtyFlags & 0x62L) != 0L) {
                androidx.lifecycle.LiveData titleSource;
                if (viewModel != null) {
                    titleSource = viewModel.titleSource;
                } else {
                    titleSource = null;
                }
                this.p(1, titleSource);
                if (titleSource != null) {
                    // The value is used as the list adapter, so a non-null value that is not a
                    // ListAdapter makes this cast throw.
                    adapter = (android.widget.ListAdapter) titleSource.getValue();
                } else {
                    adapter = null;
                }
            } else {
                adapter = null;
            }
            // 0x64 is bits 0x4, 0x20 and 0x40.
            final long loadingDirty = mDirtyFlags & 0x64L;
            if (loadingDirty != 0L) {
                ObservableBoolean loading;
                if (viewModel != null) {
                    loading = viewModel.loading;
                } else {
                    loading = null;
                }
                this.q(2, loading);
                boolean isLoading;
                if (loading != null) {
                    isLoading = loading.get();
                } else {
                    // A missing view model or flag counts as not loading.
                    isLoading = false;
                }
                if (loadingDirty != 0L) {
                    mDirtyFlags |= isLoading ? 20480L : 10240L;
                }
                // Spinner and list are opposites: loading gives spinner VISIBLE (0) and list GONE
                // (8), not loading the reverse.
                spinnerVisibility = 8;
                listVisibility = isLoading ? 8 : 0;
                if (isLoading) {
                    spinnerVisibility = 0;
                }
            } else {
                spinnerVisibility = 0;
                listVisibility = 0;
            }
        } else {
            purchaseMode = 0;
            spinnerVisibility = 0;
            listVisibility = 0;
            adapter = null;
        }
        // Derived bit 0x80 is set above only when the main view type was reread and is not 2, or
        // by the constructor's all-ones start, so the shelf index is observed and read only
        // outside purchase mode.
        final long shelfDirty = 0x80L & mDirtyFlags;
        String shelfLabel;
        if (shelfDirty != 0L) {
            androidx.lifecycle.LiveData selectedShelfIndex;
            if (viewModel != null) {
                selectedShelfIndex = viewModel.selectedShelfIndex;
            } else {
                selectedShelfIndex = null;
            }
            this.p(4, selectedShelfIndex);
            Integer shelfIndex;
            if (selectedShelfIndex != null) {
                shelfIndex = (Integer) selectedShelfIndex.getValue();
            } else {
                shelfIndex = null;
            }
            // A null shelf index counts as 0.
            final int shelfId = shelfIndex == null ? 0 : shelfIndex.intValue();
            // Without a view model defaultShelf stays false, which picks the second, category
            // label.
            if (viewModel != null) {
                defaultShelf = LibrarySharedViewModel.isDefaultShelfId(shelfId);
            }
            if (shelfDirty != 0L) {
                mDirtyFlags |= defaultShelf ? 1024L : 512L;
            }
            shelfLabel = defaultShelf ? "기본 책장" : "카테고리별 책장";
        } else {
            shelfLabel = null;
        }
        final long titleDirty = 0x71L & mDirtyFlags;
        // Built only when 0x71 bits are set, which also means the shelf label was computed
        // whenever purchaseMode is 0; the chosen label is followed by the filter suffix.
        final String title = titleDirty != 0L
                ? (purchaseMode != 0 ? "구매 목록" : shelfLabel) + " 필터" : null;
        // Spinner and list visibility are applied together, the spinner through the header's
        // progressBar.
        if ((0x64L & mDirtyFlags) != 0L) {
            this.header.progressBar.setVisibility(spinnerVisibility);
            this.listView.setVisibility(listVisibility);
        }
        if ((mDirtyFlags & 0x62L) != 0L) {
            this.listView.setAdapter(adapter);
        }
        if (titleDirty != 0L) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        this.header.c();
    }

    @Override
    public final boolean e() {
        // Pending bits here, or a true result from the header's own e, count as pending work.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (header.e()) {
            return true;
        }
        return false;
    }

    @Override
    public final void g() {
        synchronized (this) {
            // Assignment, not OR: 0x40 lies inside the 0x71, 0x62 and 0x64 masks, so the next b
            // recomputes title, adapter and visibility.
            mDirtyFlags = 64L;
        }
        // The header is reset too before l is called.
        header.g();
        l();
    }

    @Override
    public final boolean j(final int localFieldId, final int fieldId, final Object object) {
        // Maps local field ids 0 to 4 to bits 0x1, 0x2, 0x4, 0x8 and 0x10; only fieldId 0 sets the
        // bit, and an unknown id or any other fieldId returns false.
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        if (localFieldId != 4) {
                            return false;
                        }
                        final androidx.lifecycle.MutableLiveData shelfIndexSource = (androidx.lifecycle.MutableLiveData) object;
                        if (fieldId == 0) {
                            synchronized (this) {
                                this.mDirtyFlags |= 0x10L;
                                changed = true;
                            }
                        }
                        return changed;
                    }
                    final CircularProgressBinding includedHeader = (CircularProgressBinding) object;
                    if (fieldId == 0) {
                        synchronized (this) {
                            this.mDirtyFlags |= 8L;
                            changed = true;
                        }
                    }
                    return changed;
                }
                final ObservableBoolean loading = (ObservableBoolean) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 4L;
                        changed = true;
                    }
                }
                return changed;
            }
            final androidx.lifecycle.LiveData titleSource = (androidx.lifecycle.LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        final androidx.lifecycle.MutableLiveData mainViewTypeSource = (androidx.lifecycle.MutableLiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void setLifecycleOwner(final androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included header gets the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }
}
