/*
 * Reacts to Realm collection changes for one of four owners, picked by type. Type 0 rebuilds a
 * RecentBookViewsFactory's rows and broadcasts a redraw for its widget id. Type 1 hands the
 * results to a RecentBookObserver's scheduler on the first delivery, or when an update has entries
 * in L() or l0(). Type 2 reloads a LibraryShelfBooksViewModel on such updates once it has loaded.
 * Any other type flushes analytics when an update has entries in L().
 */
package app.widget.recentbooks

import analytics.AnalyticsLogger
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.work.impl.model.e_2
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.observers.RecentBookObserver
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import com.jalvinor.books.viewer.widget.RecentBookWidgetProvider
import io.realm.J0_2
import io.realm.O
import io.realm.`OrderedCollectionChangeSet$State`
import io.realm.internal.OsCollectionChangeSet
import app.library.AppLazyHolder
import app.library.DeferredAction
import math.MathUtils

class RealmChangeListener(val owner: Any,
						  val type: Int) : O<Any?> {
	override fun a(entities: Any?, insertions: e_2) {
		when (type) {
			0 -> {
				val factory = owner as RecentBookViewsFactory
				// The rows are cleared before the lock check, so a locked app leaves the widget
				// empty yet still redraws it.
				factory.books.clear()
				entities as J0_2<Book>

				// Books are hidden from the widget while the app is locked
				if (!AppLock.isLocked) {
					// Progress is clamped, so 130 becomes 100 and -5 becomes 0; the thumbnail is
					// used when present.
					factory.books += entities.map { BookData(it.bookId, it.title, it.author, MathUtils.clamp(it.readingProgress, 0, 100), it.thumbnailUri ?: it.coverUri, it.isDownloaded, it.isStreamingAvailable) }
				}
				val context = ViewerUtils.getInstance()
				val componentName = ComponentName(context, RecentBookWidgetProvider::class.java)
				ViewerUtils.getInstance().sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(componentName).putExtra("appWidgetIds", intArrayOf(factory.appWidgetId)))
			}

			1 -> {
				// The initial delivery always goes on; after that, only an UPDATE with entries in
				// L() or l0() does, and every other case returns.
				if (insertions.c != `OrderedCollectionChangeSet$State`.INITIAL) {
					if (insertions.c != `OrderedCollectionChangeSet$State`.UPDATE || (insertions.b as OsCollectionChangeSet).L().size == 0 && (insertions.b as OsCollectionChangeSet).l0().size == 0) {
						return
					}
				}
				val observer = owner as RecentBookObserver
				// Nothing is scheduled when the observer's scheduler is null.
				observer.scheduler?.scheduleDirect(com.facebook.appevents.codeless.a_2(27, observer, entities as J0_2<*>))
			}

			2 -> {
				val model = owner as LibraryShelfBooksViewModel
				// Changes are ignored until the model has loaded from Realm.
				if (!model.loadedFromRealm) {
					return
				}
				// Unlike type 1, the initial delivery triggers no reload here.
				if (insertions.c == `OrderedCollectionChangeSet$State`.UPDATE && ((insertions.b as OsCollectionChangeSet).L().size != 0 || (insertions.b as OsCollectionChangeSet).l0().size != 0)) {
					model.reload()
				}
			}

			else -> {
				// Only L() is checked, so an update whose entries are all in l0() does nothing.
				if (insertions.c == `OrderedCollectionChangeSet$State`.UPDATE && (insertions.b as OsCollectionChangeSet).L().size != 0) {
					// The deferred action is scheduled only when AppLazyHolder.instance is set;
					// the flush runs either way.
					if (AppLazyHolder.instance != null) {
						AnalyticsLogger.scheduler().scheduleDirect(DeferredAction(2))
					}
					AnalyticsLogger.flushEvents()
				}
			}
		}
	}
}
