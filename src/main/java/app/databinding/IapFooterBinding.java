/*
 * Binds an IapViewModel to a footer that shows a fixed notice text and hides its container unless
 * the view model's histories adapter holds more than two items. A change to the observed histories
 * field arrives through j(), sets bit 0x1 and is applied on the next b(). g() requests a full
 * rebind with bit 0x4, which b() also uses to write the notice. b() takes and clears the flags
 * under the lock, so a change that lands while b() runs stays pending for the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;

import app.viewer.zoom.ItemListAdapter;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvinor.books.viewer.common.viewModel.IapViewModel;

public final class IapFooterBinding extends IapFooterBindingBase {
    /**
     * Maps one view id to binding slot 2, which the constructor casts and hands to the base as
     * footerText; the constructor asks i() for three slots and reads indexes 0 to 2 from the
     * result.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131362323, 2);
    }

    // 0x1: viewModel.histories changed, 0x4: full rebind
    public long dirtyFlags = -1L;

    public final LinearLayout container;

    public final TextView contentText;

    public IapFooterBinding(View _root) {
        this(_root, androidx.databinding.ViewDataBinding.i(_root, 3, null, viewIdToIndex));
    }

    /**
     * Slot 0 is the container and slot 1 the content text, both with their tags cleared; the final
     * g() replaces the initial -1 flags with just 0x4 for the first full bind.
     */
    private IapFooterBinding(View _root, Object[] bindings) {
        super(null, _root, (TextView) bindings[2]);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        o(_root);
        g();
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void g() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeHistories(fieldId);
        }
        return false;
    }

    private boolean onChangeHistories(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        IapViewModel viewModel = this.viewModel;
        ItemListAdapter historiesAdapter = null;
        String notice;
        // The notice is only built on a full rebind; on a histories-only pass it stays null but is
        // never written, because the setText below is guarded by the same 0x4 bit.
        if ((dirtyFlags & 0x4L) != 0L) {
            notice = "Google Play를 통해 구매한 북캐시는 포인트가 적립되지 않습니다. 포인트 적립 혜택을 받으려면 웹 캐시 충전을 이용해 주시기 바랍니다.";
        } else {
            notice = null;
        }
        long historiesDirty = dirtyFlags & 0x7L;
        int containerVisibility = 0;
        if (historiesDirty != 0L) {
            ObservableField histories;
            if (viewModel != null) {
                histories = viewModel.histories;
            } else {
                histories = null;
            }
            q(0, histories);
            if (histories != null) {
                historiesAdapter = (ItemListAdapter) histories.get();
            }
            // the container is only shown when there are more than two histories
            boolean hasManyHistories = (historiesAdapter != null ? historiesAdapter.getItemCount() : 0) > 2;
            if (historiesDirty != 0L) {
                dirtyFlags |= hasManyHistories ? 0x10L : 0x8L;
            }
            if (!hasManyHistories) {
                containerVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x7L) != 0L) {
            this.container.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            TextViewBindingAdapter.setText(this.contentText, notice);
        }
    }
}
