/*
 * Puts the product adapter of an IapViewModel onto a RecyclerView. b() passes the ObservableField
 * viewModel.productAdapter to q with slot 0. A change reported for that slot reaches j(), which
 * sets flag 1, and the next b() reads the field and calls setAdapter on the list.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import app.viewer.zoom.ItemListAdapter;
import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public final class IapProductListBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;
    public final RecyclerView list;
    public IapViewModel viewModel;

    public IapProductListBinding(androidx.databinding.g_2 bindingComponent, View root, RecyclerView recyclerView) {
        super(root, 1, bindingComponent);
        this.list = recyclerView;
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        IapViewModel viewModel = this.viewModel;
        ItemListAdapter adapter = null;
        ObservableField objectField = null;
        // Mask 7 covers flag 1 from j(), flag 4 from g() and flag 2; with g() alone, 4 & 7 = 4, so
        // the adapter is reloaded.
        if ((dirtyFlags & 7) != 0) {
            if (viewModel != null) {
                objectField = viewModel.productAdapter;
            }
            q(0, objectField);
            if (objectField != null) {
                adapter = (ItemListAdapter) objectField.get();
            }
        }
        if ((dirtyFlags & 7) != 0) {
            // A null viewModel or an empty field passes null here, which removes any adapter from
            // the list.
            this.list.setAdapter(adapter);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void g() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // Only slot 0 with fieldId 0 counts; everything else returns false without marking the
        // binding dirty.
        if (localFieldId != 0) {
            return false;
        }
        ObservableField observedField = (ObservableField) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
}
