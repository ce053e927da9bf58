/*
 * This recent-books screen adds a custom action bar view for edit mode. It switches the action bar
 * options, the background colour and the visibility of the more-menu item between normal mode and
 * edit mode. When launched with the "from_widget_edit" extra, it enters edit mode as soon as the
 * options menu is created, and leaving edit mode closes the activity instead of returning to the
 * list.
 */
package com.jalvinor.books.viewer.main.activity

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.dpToPx
import com.jalvinor.books.helper.view.getColorCompat
import com.jalvinor.books.helper.view.resolveAttribute

class RecentBooksActivityUniversal : BaseRecentBooksActivity() {
    private var fromWidgetEdit = false
    /**
     * This is lazy because optionsMenu can only be read after the menu exists, so the first access
     * must follow menu creation.
     */
    private val moreMenuItem by lazy { optionsMenu.findItem(R.id.btn_more_menu) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // custom action bar view shown in edit mode
        with(actionBar!!) {
            val actionBarView = editModeActionBarView
            // The left padding is 0 above KitKat and 16dp otherwise. The right padding is always
            // 16dp.
            actionBarView.setPadding(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) 0 else actionBarView.dpToPx(16), 0, actionBarView.dpToPx(16), 0)
            setCustomView(actionBarView)
        }

        fromWidgetEdit = intent.getBooleanExtra("from_widget_edit", false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.hiding_recent_book -> {
                onHidingRecentBookSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Edit mode is started here rather than in onCreate because startEditMode reads
        // moreMenuItem, which needs the menu built by super. The isEditMode check stops a menu
        // re-creation from starting it twice.
        if (fromWidgetEdit && !isEditMode) {
            startEditMode()
        }
        return result
    }

    override fun startEditMode() {
        super.startEditMode()
        moreMenuItem.isVisible = false
        with (actionBar!!) {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setBackgroundDrawable(ColorDrawable(getColorCompat(R.color.dodgerblue_60)))
        }
    }

    override fun finishEditMode() {
        // A widget-launched session ends with the activity itself, so neither super nor the action
        // bar restore runs.
        if (fromWidgetEdit) {
            finish()
            return
        }
        super.finishEditMode()
        moreMenuItem.isVisible = true
        with (actionBar!!) {
            setDisplayShowCustomEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // Normal mode takes its background from the theme's navigationBarBackground attribute,
            // while edit mode uses a fixed colour.
            setBackgroundDrawable(ColorDrawable(getColorCompat(resolveAttribute(R.attr.navigationBarBackground))))
        }
    }
}
