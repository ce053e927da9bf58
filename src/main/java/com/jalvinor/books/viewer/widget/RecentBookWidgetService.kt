package com.jalvinor.books.viewer.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.recentbooks.RecentBookViewsFactory

/** Gives the recent-book widget's list its rows. */
class RecentBookWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = RecentBookViewsFactory(applicationContext, intent)
}
