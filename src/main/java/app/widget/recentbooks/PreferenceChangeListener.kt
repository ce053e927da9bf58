/*
 * Routes shared preference changes to its owner, picked by kind. Kind 0 treats the owner as a
 * RecentBookViewsFactory and schedules a reload of its books. Any other kind passes the key on to
 * a RecentBookBar.
 */
package app.widget.recentbooks

import android.content.SharedPreferences
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.main.view.library.RecentBookBar

class PreferenceChangeListener(val owner: Any,
							   val kind: Int) : SharedPreferences.OnSharedPreferenceChangeListener {
	override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
		when (kind) {
			0 -> {
				// The cast throws if the owner is not a factory, so kind must match the owner's
				// type.
				val factory = owner as RecentBookViewsFactory
				// Only the widget's book count and the lock state trigger a reload
				if (key != factory.preferenceKey && key != AppLock.lockedKey) {
					return
				}
				// The reload runs on the factory's scheduler rather than on the thread that
				// delivered the change.
				factory.scheduler.scheduleDirect(RealmSyncTask(factory, 1))
			}

			else -> {
				val viewer = owner as RecentBookBar
				viewer.onPreferenceChanged(key)
			}
		}
	}
}
