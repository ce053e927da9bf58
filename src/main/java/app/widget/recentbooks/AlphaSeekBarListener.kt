/*
 * Keeps the configure screen's widget alpha in step with its seek bar and shows it on the preview
 * image while the user drags.
 */
package app.widget.recentbooks

import android.widget.SeekBar
import com.jalvinor.books.viewer.widget.RecentBookWidgetConfigureActivity

class AlphaSeekBarListener(val activity: RecentBookWidgetConfigureActivity) : SeekBar.OnSeekBarChangeListener {
	override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
		if (fromUser) {
			// Progress is inverted, so progress 0 gives alpha 217 and progress 17 gives 200.
			activity.alpha = 217 - progress
			(activity.previewImage ?: throw NullPointerException()).imageAlpha = activity.alpha
		}
	}

	override fun onStartTrackingTouch(bar: SeekBar?) {}

	override fun onStopTrackingTouch(bar: SeekBar?) {}
}
