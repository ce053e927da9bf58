/*
 * Concrete binding for the overflow layout that binds no expressions. It hands every view straight
 * to ActivityStatsBinding and keeps one flag word to track whether a pass is pending. g() replaces
 * the word with 0x1 and calls l(), and e() reports whether any bit is set. b() clears the word
 * without touching a view, and j() declines every change notice. The static map pairs 27 view ids
 * with distinct numbers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;

import com.jalvinor.books.viewer.R;

public final class ActivityStatsBindingImpl extends ActivityStatsBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public ActivityStatsBindingImpl(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull TextView date1, @NonNull TextView time1, @NonNull LinearLayout row1,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3,
      @NonNull LinearLayout row2, @NonNull TextView time2, @NonNull TextView date3,
      @NonNull LinearLayout row3, @NonNull TextView time3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull LinearLayout row4, @NonNull TextView time4,
      @NonNull TextView date5, @NonNull TextView text6, @NonNull TextView text7,
      @NonNull LinearLayout row5, @NonNull TextView time5, @NonNull TextView text8,
      @NonNull TextView text9, @NonNull LinearLayout row6, @NonNull TextView time6,
      @NonNull TextView date7, @NonNull TextView text10, @NonNull LinearLayout row7) {
    super(bindingComponent, root, date1, time1, row1, text1, text2, text3, row2, time2, date3, row3, time3, text4, text5, row4, time4, date5, text6, text7, row5, time5, text8, text9, row6, time6, date7, text10, row7);
  }

  @Override
  public final void g() {
    synchronized(this) {
      // This assigns rather than ORs, so any earlier bits are replaced by the single 0x1 bit.
      dirtyFlags = 0x1L;
    }
    l();
  }

  @Override
  public final boolean e() {
    synchronized(this) {
      // Reading under the same lock that g() and b() write under makes the latest 64-bit value
      // visible here.
      if(dirtyFlags != 0) {
      return true;
      }
    }
    return false;
  }

  @Override
  public final boolean j(int localFieldId, int fieldId, @Nullable Object object) {
    // No observable values are registered for this layout, so every change notice is reported as
    // not handled.
    return false;
  }

  @Override
  public final void b() {
    // Nothing is bound, so a pass only clears the pending bits. After it, e() returns false until
    // g() runs again.
    synchronized(this) {
      dirtyFlags = 0x0L;
    }
  }

  static {
    // Each id maps to its own number, running from 1 through 27.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.date1, 1);
    viewIdMap.put(R.id.time1, 2);
    viewIdMap.put(R.id.row1, 3);
    viewIdMap.put(R.id.date_2, 4);
    viewIdMap.put(R.id.date_3, 5);
    viewIdMap.put(R.id.date_4, 6);
    viewIdMap.put(R.id.row2, 7);
    viewIdMap.put(R.id.date2, 8);
    viewIdMap.put(R.id.text2, 9);
    viewIdMap.put(R.id.time2, 10);
    viewIdMap.put(R.id.time_3, 11);
    viewIdMap.put(R.id.text3, 12);
    viewIdMap.put(R.id.time_4, 13);
    viewIdMap.put(R.id.text4, 14);
    viewIdMap.put(R.id.row3, 15);
    viewIdMap.put(R.id.text5, 16);
    viewIdMap.put(R.id.row4, 17);
    viewIdMap.put(R.id.time3, 18);
    viewIdMap.put(R.id.time_6, 19);
    viewIdMap.put(R.id.text6, 20);
    viewIdMap.put(R.id.text7, 21);
    viewIdMap.put(R.id.time_7, 22);
    viewIdMap.put(R.id.time_8, 23);
    viewIdMap.put(R.id.text8, 24);
    viewIdMap.put(R.id.row5, 25);
    viewIdMap.put(R.id.date5, 26);
    viewIdMap.put(R.id.text9, 27);
  }
}
