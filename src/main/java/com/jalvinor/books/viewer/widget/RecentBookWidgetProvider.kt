/*
 * Builds and refreshes the recent-book home screen widget and handles the broadcasts its views
 * send back. onUpdate builds one RemoteViews per widget id. It applies that widget's stored alpha,
 * wires the settings, list, preference, empty-view and background clicks, and binds the list to
 * RecentBookWidgetService. List item taps and the edit button come back as broadcasts to this same
 * class. onReceive then either forwards them or opens RecentBooksActivity, and leaves all other
 * actions to the base provider.
 */
package com.jalvinor.books.viewer.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.reader.ToastHelper
import app.library.RecentBookObserverHolder

open class RecentBookWidgetProvider : AppWidgetProvider() {

    final override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.jalvinor.books.viewer.action.ACTION_CLICK_RECENT_BOOK_WIDGET_ITEM" -> {
                // Item taps are wrapped in an IntentHolder and posted on RxBus for whatever
                // subscriber handles them.
                Unit.run { RxBus.post(IntentHolder(intent)) }
            }

            "com.jalvinor.books.viewer.action.ACTION_EDIT_RECENT_BOOK" -> {
                // NEW_TASK is needed because a broadcast receiver context is not an activity. The
                // extra marks the launch as coming from the widget.
                context.startActivity(
                    Intent(context, RecentBooksActivity::class.java)
                        .putExtra("from_widget_edit", true)
                        .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                )
            }

            else -> super.onReceive(context, intent)
        }
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_recent_book_layout)
            // The same 52..217 clamp and 134 default as the configure screen. A stored 20 draws at
            // alpha 52.
            views.setInt(
                R.id.widget_background_image,
                "setImageAlpha",
                Math.min(
                    217, Math.max(
                        52,
                        ToastHelper.getPreferences(context)
                            .getInt("widget_recent_book_alpha_$appWidgetId", 134)
                    )
                )
            )

            // PendingIntent requires an explicit mutability flag from Android S onward.
            val settingPendingIntentFlag =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            val configurePendingIntent = Intent(context, RecentBookWidgetConfigureActivity::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // All these PendingIntents use request code 0, and extras do not make intents
            // distinct. Copying the intent's own URI into its data keeps each widget's intent
            // separate, so one widget's id does not overwrite another's.
            configurePendingIntent.data = Uri.parse(configurePendingIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setOnClickPendingIntent(
                R.id.widget_setting,
                PendingIntent.getActivity(context, 0, configurePendingIntent, settingPendingIntentFlag)
            )

            // Putting the widget id into the data URI gives each widget its own adapter intent, so
            // list data is not shared across instances.
            views.setRemoteAdapter(
                R.id.widget_list,
                Intent(context, RecentBookWidgetService::class.java).setData(
                    Uri.fromParts(
                        "content",
                        appWidgetId.toString(),
                        null
                    )
                )
            )

            // The template must be mutable so the list's fill-in intents can be merged into it,
            // and UPDATE_CURRENT refreshes its extras.
            val itemPendingIntentFlag =
                PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            val itemPendingIntent =
                Intent("com.jalvinor.books.viewer.action.ACTION_CLICK_RECENT_BOOK_WIDGET_ITEM", null, context, javaClass)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            itemPendingIntent.data = Uri.parse(itemPendingIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setPendingIntentTemplate(
                R.id.widget_list,
                PendingIntent.getBroadcast(context, 0, itemPendingIntent, itemPendingIntentFlag)
            )

            // With no registered observer, or no current book, bookId is null.
            val bookId = if (RecentBookObserverHolder.recentBookObserver != null) {
                RecentBookObserverHolder.requireRecentBookObserver().currentBookId() as String?
            } else {
                null
            }

            // Without a current book, the preference text turns red and its click handler is
            // cleared.
            if (bookId == null) {
                views.setTextColor(R.id.widget_preference, context.getColor(R.color.rd_common_red))
                views.setOnClickPendingIntent(R.id.widget_preference, null)
            } else {
                val editPendingIntent = Intent(
                    "com.jalvinor.books.viewer.action.ACTION_EDIT_RECENT_BOOK",
                    null,
                    context,
                    javaClass
                )
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                val editPendingIntentWithFlag = PendingIntent.getBroadcast(context, 0, editPendingIntent, settingPendingIntentFlag)
                views.setTextColor(R.id.widget_preference, context.getColor(R.color.rd_common_purple))
                views.setOnClickPendingIntent(R.id.widget_preference, editPendingIntentWithFlag)
            }

            // The empty view shows whenever the list adapter reports no items. It opens the app
            // through the same intent as the background.
            views.setEmptyView(R.id.widget_list, R.id.widget_empty_view)

            val openAppPendingIntent = PendingIntent.getActivity(
                context, 0,
                Intent.makeMainActivity(ComponentName(context, SplashActivity::class.java))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),
                settingPendingIntentFlag
            )
            views.setOnClickPendingIntent(R.id.widget_empty_view, openAppPendingIntent)
            views.setOnClickPendingIntent(R.id.widget_background, openAppPendingIntent)

            // The data-changed call follows the view update so the list adapter reloads its items
            // for the freshly bound views.
            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
