/*
 * Binds no values; it only keeps the last-page views supplied through its base class and tracks
 * whether a rebind was requested. g() sets bit 0x1, e() reports any set bit, j() ignores every
 * field change and b() just clears the flags. dirtyFlags starts at 0 and the constructor does not
 * call g(), so e() returns false until g() runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvinor.books.viewer.reader.lastpage.view.CoverBadgeView;
import com.jalvinor.books.viewer.reader.lastpage.view.SetBeltView;

public final class LastPageBinding extends LastPageBindingBase {
    /**
     * Twelve view ids map to indexes 1 through 12; the constructor shown takes its views as
     * arguments rather than reading them from slots.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131362027, 1);
        viewIdToIndex.put(2131362028, 2);
        viewIdToIndex.put(2131361911, 3);
        viewIdToIndex.put(2131362892, 4);
        viewIdToIndex.put(2131363754, 5);
        viewIdToIndex.put(2131362005, 6);
        viewIdToIndex.put(2131361910, 7);
        viewIdToIndex.put(2131363915, 8);
        viewIdToIndex.put(2131361982, 9);
        viewIdToIndex.put(2131363820, 10);
        viewIdToIndex.put(2131363522, 11);
        viewIdToIndex.put(2131362302, 12);
    }

    public long dirtyFlags;

    public LastPageBinding(androidx.databinding.g_2 _bindingComponent, View _root, ImageView coverImage, ImageView coverBackground, TextView titleText, CoverBadgeView coverBadge, CardView cardView, ImageView thumbnailImage, TextView subtitleText, ImageView arrowImage, TextView footerText, SetBeltView setBelt, ImageView iconImage, TextView countText) {
        super(_bindingComponent, _root, coverImage, coverBackground, titleText, coverBadge, cardView, thumbnailImage, subtitleText, arrowImage, footerText, setBelt, iconImage, countText);
    }

    @Override
    public final void g() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        l();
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
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }

    /**
     * No views are written here, so clearing the flags under the lock is the whole bind.
     */
    @Override
    public final void b() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
