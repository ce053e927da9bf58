package app.widget.recentbooks

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.library.AppComponentFactory
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.widget.RecentBookWidgetProvider
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Scheduler
import io.realm.RealmResults
import importer.ExecutorHolder
import io.reactivex.rxjava3.schedulers.Schedulers

class RecentBookViewsFactory(@JvmField val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
	/**
	 * The widget id is carried as the data URI's scheme-specific part; a missing URI or
	 * non-numeric part throws here.
	 */
	@JvmField
	val appWidgetId = intent.data!!.schemeSpecificPart.toInt()

	var realm: RealmResults<Book>? = null
	val books = ArrayList<BookData>()

	val preferenceKey by lazy {
		"widget_recent_book_count_$appWidgetId"
	}

	val defaultBitmap by lazy {
		null
	}

	val scheduler by lazy {
		LazyWidgetValue(this, 2).invoke() as Scheduler
	}

	val gson by lazy { Gson() }

	val defaultPreferences = PreferenceChangeListener(this, 0)

	/** The thread the widget's books are read on (its scheduler runs there). */
	val bookLoader by lazy { LazyWidgetValue(this, 1).invoke() }

	/** The library of the loader thread, opened there on first use. */
	val library by lazy { AppComponentFactory.create() }

	init {
		// Initial load of the recent books
		Schedulers.io().scheduleDirect(RealmSyncTask(this, 0))
	}

	override fun onCreate() {
	}

	override fun onDataSetChanged() {
	}

	override fun onDestroy() {
	}

	override fun getCount() = books.size

	/**
	 * Ids are list positions, which shift when the list is rebuilt.
	 */
	override fun hasStableIds() = false

	override fun getViewAt(position: Int): RemoteViews? {
		// Returns null if the list shrank after the host read the count.
		val data = books.getOrNull(position) ?: return null

		return RemoteViews(context.packageName, R.layout.widget_recent_book_item).apply {
			setTextViewText(R.id.title, data.title)
			setTextViewText(R.id.author, data.author)

			val progress = data.readingProgress
			setProgressBar(R.id.download_progress, 100, progress, false)
			setTextViewText(R.id.progress, "$progress%")

			// A negative progress hides both progress views; after clamping from Realm this does
			// not occur.
			val progressVisibility = if (progress >= 0) View.VISIBLE else View.INVISIBLE
			setViewVisibility(R.id.download_progress, progressVisibility)
			setViewVisibility(2131363606, progressVisibility)

			setImageViewBitmap(R.id.cover, ExecutorHolder.loadBitmap(data.coverUri))

			val extras = Intent()
			extras.putExtra("book_id", data.bookId)
			extras.putExtra("open_book_from", "widget")
			// Asks the viewer to download only when the book is not local but can be streamed.
			extras.putExtra("needed_to_download", !data.isDownloaded && data.isStreamingAvailable)
			setOnClickFillInIntent(R.id.item_container, extras)
		}
	}

	override fun getLoadingView() = null

	override fun getViewTypeCount() = 1

	override fun getItemId(position: Int) = position.toLong()

	/** Reloads on a change of this widget's book count or of the app lock. */
	val preferenceListener: PreferenceChangeListener
		get() = defaultPreferences

	/**
	 * Takes the recent books of [results] as the widget's rows (none while the app is locked) and
	 * asks the widget to redraw.
	 */
	fun onBooksChanged(results: RealmResults<Book>) {
		books.clear()
		if (!AppLock.instance.isLocked) {
			// Progress is clamped to 0..100; the thumbnail is preferred, falling back to the cover.
			books += results.map { BookData(it.bookId, it.title, it.author, it.readingProgress.coerceIn(0, 100), it.thumbnailUri ?: it.coverUri, it.isDownloaded, it.isStreamingAvailable) }
		}
		val context = ViewerUtils.getInstance()
		val componentName = ComponentName(context, RecentBookWidgetProvider::class.java)
		// Only this widget is redrawn.
		context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(componentName).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId)))
	}}
