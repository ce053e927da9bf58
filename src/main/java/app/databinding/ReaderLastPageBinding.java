/*
 * Binds the reader's last page, a scrollable screen of image, text, layout, card, switch, button
 * and rating views. The constructor receives these views and passes them straight to the parent in
 * the same order. No expression or observable is bound: j() never reports a change, b() writes no
 * view, and the only state is one dirty bit that g() sets and b() clears. As a result, e() reports
 * pending work only between a g() call and the next b() pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvinor.books.viewer.reader.lastpage.ControllableScrollView;
import com.jalvinor.books.viewer.reader.view.SwipeRatingView;

public final class ReaderLastPageBinding extends app.databinding.FragmentReaderLastPageBinding {

    /**
     * There are fifty distinct keys, each paired with its own value from 1 to 50 in order, so no
     * put overwrites an earlier entry.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131362290, 1);
        sViewsWithIds.put(2131362674, 2);
        sViewsWithIds.put(2131363651, 3);
        sViewsWithIds.put(2131363538, 4);
        sViewsWithIds.put(2131362551, 5);
        sViewsWithIds.put(2131361974, 6);
        sViewsWithIds.put(2131361978, 7);
        sViewsWithIds.put(2131362642, 8);
        sViewsWithIds.put(2131362643, 9);
        sViewsWithIds.put(2131362644, 10);
        sViewsWithIds.put(2131362647, 11);
        sViewsWithIds.put(2131362646, 12);
        sViewsWithIds.put(2131362645, 13);
        sViewsWithIds.put(2131362641, 14);
        sViewsWithIds.put(2131362640, 15);
        sViewsWithIds.put(2131361972, 16);
        sViewsWithIds.put(2131361973, 17);
        sViewsWithIds.put(2131361977, 18);
        sViewsWithIds.put(2131361976, 19);
        sViewsWithIds.put(2131361975, 20);
        sViewsWithIds.put(2131362676, 21);
        sViewsWithIds.put(2131362025, 22);
        sViewsWithIds.put(2131362027, 23);
        sViewsWithIds.put(2131362028, 24);
        sViewsWithIds.put(2131361911, 25);
        sViewsWithIds.put(2131361910, 26);
        sViewsWithIds.put(2131362030, 27);
        sViewsWithIds.put(2131362035, 28);
        sViewsWithIds.put(2131362038, 29);
        sViewsWithIds.put(2131362036, 30);
        sViewsWithIds.put(2131362039, 31);
        sViewsWithIds.put(2131362037, 32);
        sViewsWithIds.put(2131362031, 33);
        sViewsWithIds.put(2131362032, 34);
        sViewsWithIds.put(2131362840, 35);
        sViewsWithIds.put(2131362024, 36);
        sViewsWithIds.put(2131361992, 37);
        sViewsWithIds.put(2131361993, 38);
        sViewsWithIds.put(2131362473, 39);
        sViewsWithIds.put(2131362848, 40);
        sViewsWithIds.put(2131362834, 41);
        sViewsWithIds.put(2131362467, 42);
        sViewsWithIds.put(2131362849, 43);
        sViewsWithIds.put(2131363627, 44);
        sViewsWithIds.put(2131362477, 45);
        sViewsWithIds.put(2131362475, 46);
        sViewsWithIds.put(2131362476, 47);
        sViewsWithIds.put(2131362474, 48);
        sViewsWithIds.put(2131363619, 49);
        sViewsWithIds.put(2131362675, 50);
    }
    /**
     * The field has no initializer, and the constructor requests no bind, so the flag starts at 0
     * and e() returns false until g() runs.
     */
    public long mDirtyFlags;

    public ReaderLastPageBinding(androidx.databinding.g_2 bindingComponent, View root, ImageView imageView1,
            ImageView imageView2, LinearLayout linearLayout1, TextView textView1, LinearLayout linearLayout2,
            ImageView imageView3, ImageView imageView4, FrameLayout frameLayout, TextView textView2,
            TextView textView3, SwitchCompat switchCompat, View plainView1, LinearLayout linearLayout3,
            CardView cardView1, ImageView imageView5, LinearLayout linearLayout4, TextView textView4,
            TextView textView5, ImageView imageView6, TextView textView6, ImageView imageView7,
            ImageView imageView8, ConstraintLayout constraintLayout, TextView textView7,
            LinearLayout linearLayout5, TextView textView8, ImageView imageView9, TextView textView9,
            CardView cardView2, ImageButton imageButton1, View plainView2, ImageView imageView10,
            LinearLayout linearLayout6, ImageView imageView11, TextView textView10, View plainView3,
            LinearLayout linearLayout7, ImageView imageView12, View plainView4, LinearLayout linearLayout8,
            ImageView imageView13, Button button, TextView textView11, SwipeRatingView swipeRatingView,
            LinearLayout linearLayout9, ImageButton imageButton2, LinearLayout linearLayout10,
            ControllableScrollView scrollView) {
        // The constructor only delegates to the parent and schedules no bind.
        super(bindingComponent, root, imageView1, imageView2, linearLayout1, textView1, linearLayout2, imageView3,
                imageView4, frameLayout, textView2, textView3, switchCompat, plainView1, linearLayout3, cardView1,
                imageView5, linearLayout4, textView4, textView5, imageView6, textView6, imageView7, imageView8,
                constraintLayout, textView7, linearLayout5, textView8, imageView9, textView9, cardView2,
                imageButton1, plainView2, imageView10, linearLayout6, imageView11, textView10, plainView3,
                linearLayout7, imageView12, plainView4, linearLayout8, imageView13, button, textView11,
                swipeRatingView, linearLayout9, imageButton2, linearLayout10, scrollView);
    }

    @Override
    public final void g() {
        synchronized(this) {
                // 0x1 is the only bit this binding ever sets.
                mDirtyFlags = 0x1L;
        }
        l();
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            // The flag is read under the same lock that g() and b() use, so this check sees either
            // the bit just set or the cleared value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // Because false is returned for every id, no field change can mark this binding dirty;
        // only g() can.
        return false;
    }

    @Override
    public final void b() {
        // Clearing the flag is all a pass does, since there is no bound value to recompute.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
