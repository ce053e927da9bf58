/*
 * Broadcasts every seek bar change, whether from the user or from code, on RxBus as a FloatValue
 * holding progress divided by max; progress 30 of max 120 posts 0.25. A null seek bar posts
 * nothing, and touch start and stop are ignored.
 */
package app.reader.ui;

import android.widget.SeekBar;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.reader.FloatValue;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public SeekBarListener() {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (seekBar != null) {
            RxBus.post(new FloatValue((float) i / seekBar.getMax()));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
