/*
 * Handles the widget configure screen's buttons, picked by action. Actions 0 and 1 step the book
 * count down or up within 1..15. Action 2 saves the count and alpha for this widget id, asks the
 * widget provider to redraw that widget and finishes with RESULT_OK. Any other action finishes
 * without saving.
 */
package app.widget.recentbooks

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.core.content.edit
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.widget.RecentBookWidgetConfigureActivity
import com.jalvinor.books.viewer.widget.RecentBookWidgetProvider

class ConfigureClickListener(val activity: RecentBookWidgetConfigureActivity, val action: Int) : View.OnClickListener {
	override fun onClick(view: View?) {
		val activity = this.activity
		when (action) {
			0 -> {
				val count = activity.bookCount
				// The count never drops below 1, so at 1 the click does nothing.
				if (count > 1) {
					activity.bookCount = count - 1
					activity.updateBookCountText()
				}
			}

			1 -> {
				val count = activity.bookCount
				// From 15 the click does nothing.
				if (count < 15) {
					activity.bookCount = count + 1
					activity.updateBookCountText()
				}
			}

			2 -> {
				ToastHelper.getDefaultSharedPreferences(activity).edit {
					// The keys end in the widget id, so each widget keeps its own settings; the
					// views factory watches this count key to reload.
					putInt("widget_recent_book_count_" + activity.appWidgetId, activity.bookCount)
					putInt("widget_recent_book_alpha_" + activity.appWidgetId, activity.alpha)
				}
				activity.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, activity, RecentBookWidgetProvider::class.java).putExtra("appWidgetIds", intArrayOf(activity.appWidgetId)))
				activity.setResult(Activity.RESULT_OK, activity.getIntent())
				activity.finish()
			}

			else -> {
				// Nothing is saved on this path.
				activity.finish()
			}
		}
	}
}
