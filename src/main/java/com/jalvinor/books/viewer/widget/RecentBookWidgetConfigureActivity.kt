/*
 * Lets the user set a recent-book widget instance's book count and background alpha, starting from
 * stored preferences. onCreate reads the widget id from the launching intent, loads both values
 * under keys suffixed with that id, and hands the activity itself to ConfigureClickListener and
 * AlphaSeekBarListener. Those listeners then work on the public bookCount, alpha and previewImage
 * fields, so onCreate has to set them before any click or drag arrives.
 */
package com.jalvinor.books.viewer.widget

import android.appwidget.AppWidgetManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.ToastHelper
import io.sentry.config.a_2
import util.MathUtils
import app.widget.recentbooks.AlphaSeekBarListener
import app.widget.recentbooks.ConfigureClickListener

class RecentBookWidgetConfigureActivity : BaseActivity() {
    /**
     * Stays 0 when the intent carries no extras; every preference key below is built from it.
     */
    var appWidgetId: Int = 0
    var bookCount = 0
    var alpha = 0
    var previewImage: ImageView? = null

    fun updateBookCountText() {
        (findViewById<View>(R.id.compartment_book_count) as TextView).text = Integer.toString(bookCount)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithInsets(R.layout.activity_recent_book_widget_configure)
        if (Build.VERSION.SDK_INT >= 30) {
            a_2.n0(this, 1)
        } else {
            window.statusBarColor = Color.BLACK
        }

        val actionBar = supportActionBar!!
        actionBar.setDisplayOptions(12)
        intent.extras?.let {
            // Falls back to INVALID_APPWIDGET_ID when the extras lack the widget id.
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        previewImage = findViewById(R.id.preview_image)

        findViewById<ImageView>(R.id.preview_background).setImageResource(R.drawable.widget_recent_book_bg)

        val pref = ToastHelper.getPreferences(this)
        // Each widget instance keeps its own count under its own key, with 5 when nothing is
        // stored.
        bookCount = pref.getInt("widget_recent_book_count_$appWidgetId", 5)
        // Stored alpha is forced into 52..217 with 134 as default, the same range and default the
        // provider applies when drawing the widget. For example, a stored 250 becomes 217.
        alpha = MathUtils.clamp(pref.getInt("widget_recent_book_alpha_$appWidgetId", 134), 52, 217)

        // Each button gets the same listener class, told apart only by the integer code passed
        // with it.
        findViewById<View>(R.id.increase_book_count).setOnClickListener(ConfigureClickListener(this, 1))
        findViewById<View>(R.id.decrease_book_count).setOnClickListener(ConfigureClickListener(this, 0))
        updateBookCountText()

        findViewById<View>(R.id.alpha_seek_bar).run {
            this as SeekBar
            // The seek bar runs inversely to the alpha value.
            progress = 217 - this@RecentBookWidgetConfigureActivity.alpha
            setOnSeekBarChangeListener(AlphaSeekBarListener(this@RecentBookWidgetConfigureActivity))
        }

        findViewById<View>(R.id.confirm).setOnClickListener(ConfigureClickListener(this, 2))
        findViewById<View>(R.id.cancel).setOnClickListener(ConfigureClickListener(this, 3))

        // The preview starts at the stored, clamped alpha, before the user touches the seek bar.
        previewImage!!.imageAlpha = alpha
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}
