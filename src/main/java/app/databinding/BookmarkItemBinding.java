/*
 * Binds one ShelfItem to a row with an icon, a check mark, a title, a count and an arrow. The
 * public constructor gets a six-entry array from ViewDataBinding.i; the private one casts slots 0
 * to 5 into the views and calls g(), so the next b() copies the item's name, count, selection and
 * edit state into them. j() ignores every change report, so an updated item or a new viewModel
 * reaches the row only once flags within mask 3 are set again, as g() does.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import shelf.ShelfItem;
import androidx.databinding.adapters.TextViewBindingAdapter;
import logging.CursorUtil;

public final class BookmarkItemBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView arrow;
    public final ImageView checkMark;
    public final TextView countView;
    public long dirtyFlags;
    public final ImageView icon;
    public ShelfItem viewModel;
    public final TextView titleView;

    public BookmarkItemBinding(View view) {
        this(view, androidx.databinding.ViewDataBinding.i(view, 6, null, null));
    }

    private BookmarkItemBinding(View view, Object[] objArr) {
        super(view, 0, null);
        ImageView imageView = (ImageView) objArr[1];
        this.icon = imageView;
        ImageView imageView2 = (ImageView) objArr[5];
        this.arrow = imageView2;
        // This sets every bit, and the g() call at the end of the constructor then replaces it
        // with 2.
        this.dirtyFlags = -1L;
        imageView.setTag(null);
        imageView2.setTag(null);
        ((LinearLayout) objArr[0]).setTag(null);
        this.checkMark = (ImageView) objArr[2];
        this.checkMark.setTag(null);
        this.titleView = (TextView) objArr[3];
        this.titleView.setTag(null);
        this.countView = (TextView) objArr[4];
        this.countView.setTag(null);
        o(view);
        g();
    }

    @Override
    public final void b() {
        long flags;
        // The flags are copied and cleared under the lock, so a flag another thread sets after the
        // copy stays for the next pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ShelfItem viewModel = this.viewModel;
        long mask = flags & 3L;
        boolean iconShown = true;
        Drawable iconDrawable = null;
        int iconVisibility = 0;
        boolean itemIconShown;
        String title;
        boolean arrowShown;
        int checkMarkVisibility;
        String countText;
        int arrowVisibility;
        if (mask != 0L) {
            int count;
            int checkCount;
            if (viewModel != null) {
                count = viewModel.getCount();
                itemIconShown = viewModel.isInMyShelves();
                title = viewModel.getName();
                checkCount = viewModel.isSelected() ? 1 : 0;
                arrowShown = viewModel.isEditMode();
            } else {
                // A null viewModel leaves title null and count 0, shown as "0", with the arrow and
                // check mark hidden.
                title = null;
                arrowShown = false;
                count = 0;
                itemIconShown = false;
                checkCount = 0;
            }
            if (mask != 0L) {
                flags |= itemIconShown ? 128L : 64L;
            }
            if ((flags & 3L) != 0L) {
                flags |= arrowShown ? 2056L : 1028L;
            }
            countText = String.valueOf(count);
            boolean hasChecks = checkCount != 0;
            // Edit mode picks one of two drawable resources for the icon.
            iconDrawable = CursorUtil.getDrawable(this.icon.getContext(), arrowShown ? 2131231184 : 2131231207);
            checkMarkVisibility = 8;
            // Visibility values are View constants, 0 VISIBLE, 4 INVISIBLE and 8 GONE; the arrow
            // is laid out only in edit mode.
            arrowVisibility = arrowShown ? 0 : 8;
            if ((flags & 3L) != 0L) {
                flags |= hasChecks ? 512L : 256L;
            }
            if (hasChecks) {
                checkMarkVisibility = 0;
            }
        } else {
            countText = null;
            title = null;
            arrowShown = false;
            itemIconShown = false;
            arrowVisibility = 0;
            checkMarkVisibility = 0;
        }
        long iconMask = flags & 3L;
        if (iconMask != 0L) {
            // the icon shows when the item asks for it or when the arrow shows
            if (!itemIconShown) {
                iconShown = arrowShown;
            }
            if (iconMask != 0L) {
                flags |= iconShown ? 32L : 16L;
            }
            if (!iconShown) {
                // INVISIBLE rather than GONE keeps the icon's space, for example for an item that
                // is neither in the shelves nor in edit mode.
                iconVisibility = 4;
            }
        }
        // All six views are written together whenever any bit of mask 3 is set; g() sets 2, and 2
        // & 3 = 2, so the pass after g() reaches here.
        if ((flags & 3L) != 0L) {
            this.icon.setImageDrawable(iconDrawable);
            this.icon.setVisibility(iconVisibility);
            this.arrow.setVisibility(arrowVisibility);
            this.checkMark.setVisibility(checkMarkVisibility);
            TextViewBindingAdapter.setText(this.titleView, title);
            TextViewBindingAdapter.setText(this.countView, countText);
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
            this.dirtyFlags = 2L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
