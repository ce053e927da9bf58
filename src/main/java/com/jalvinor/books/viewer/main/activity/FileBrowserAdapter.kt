/*
 * List adapter for a file browser screen: it binds each FileItem to a row with an icon, a name and
 * a checkbox. The browsing type, parent folder, selection count and limit are read from the owning
 * FileBrowserActivity. Folders never show a checkbox. Files show one unless the browser picks a
 * single custom font or the file is over its size limit. Checked state lives on the items, so
 * getSelectedItems scans them, while getView enables boxes from the activity's selectedCount
 * rather than by counting checked items.
 */
package com.jalvinor.books.viewer.main.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.main.FileItem
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.reader.ViewUtils2
import java.util.Locale
import kotlin.math.min

/**
 * Resource id 0 is passed because getView inflates its own row layout.
 */
class FileBrowserAdapter(
    private val activity: FileBrowserActivity,
    context: Context,
    lists: ArrayList<FileItem>
) : ArrayAdapter<FileItem>(context, 0, lists) {

    /**
     * Uses the activity as its context and starts with an empty list that is filled later through
     * the adapter.
     */
    constructor(activity: FileBrowserActivity) : this(activity, activity, ArrayList())

    /** The checked files of the shown folder. */
    fun getSelectedItems(): List<FileItem> = (0 until count).mapNotNull { getItem(it) }.filter { it.isChecked }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are fully rebound below: text, color, icon and checkbox visibility are all
        // set again, so no state from another item remains.
        val view = convertView ?: activity.layoutInflater.inflate(2131558577, parent, false)
        // A null item leaves the row as it was inflated or recycled, without binding.
        val item = getItem(position) ?: return view

        val icon = view.findViewById<ImageView>(R.id.file_item_icon)
        val name = view.findViewById<TextView>(R.id.file_item_name)
        val checkbox = view.findViewById<CheckBox>(R.id.file_item_selected)

        // Color resource for the name; the oversize branch swaps it for a different attribute.
        var nameColorRes = ViewUtils2.resolveAttribute(2130969197, activity)

        name.text = item.name
        checkbox.isChecked = item.isChecked

        if (item.isFolder) {
            checkbox.visibility = View.INVISIBLE
            icon.setImageResource(
                when {
                    // A selectable folder picks between two icons by its exact name, the
                    // parent-folder entry gets its own icon, and every other folder gets a generic
                    // one.
                    item.isSelectable -> {
                        when (item.name) {
                            "내부 저장소" -> 2131231263
                            else -> 2131231266
                        }
                    }
                    item == activity.parentFolderItem -> 2131231262
                    else -> 2131231261
                }
            )
        } else {
            checkbox.visibility = when {
                // Only the SINGLE_CUSTOM_FONT browsing type hides the checkbox for files.
                when (activity.browsingType) {
                    FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT -> true
                    else -> false
                } -> View.INVISIBLE
                else -> View.VISIBLE
            }
            val lowerName = item.name.lowercase(Locale.ENGLISH)
            when {
                // Font files skip the size check, so they never get the size suffix or the warning
                // color.
                lowerName.endsWith(".ttf") || lowerName.endsWith(".otf") -> {
                    icon.setImageResource(
                        if (lowerName.endsWith(".ttf")) 2131231267
                        else 2131231264
                    )
                }
                else -> {
                    // Text files are limited by the available memory, other files are not
                    val supportedSize = if (lowerName.endsWith(".txt")) {
                        // Example: with maxMemory of 268,435,456 bytes the cap is 16,777,216
                        // bytes, and the suffix below shows 16MB because it divides by 1000 twice.
                        min(
                            Int.MAX_VALUE,
                            (RidibooksApp.maxMemory / 16).toInt()
                        )
                    } else {
                        Int.MAX_VALUE
                    }
                    // An oversize file cannot be selected: its checkbox is hidden and the limit is
                    // appended to its name.
                    if (item.size > supportedSize) {
                        checkbox.visibility = View.INVISIBLE
                        name.append(" - ${supportedSize / 1000 / 1000}MB를 초과할 수 없습니다.")
                        nameColorRes = ViewUtils2.resolveAttribute(2130969196, activity)
                    }
                    when {
                        lowerName.endsWith(".txt") -> {
                            icon.setImageResource(2131231268)
                        }
                        lowerName.endsWith(".epub") -> {
                            icon.setImageResource(2131231260)
                        }
                        lowerName.endsWith(".pdf") -> {
                            icon.setImageResource(2131231265)
                        }
                        else -> {
                            // Other extensions get no icon, which also clears any image left over
                            // from a recycled row.
                            icon.setImageBitmap(null)
                        }
                    }
                }
            }
        }

        name.setTextColor(activity.getColor(nameColorRes))

        // At the selection limit, unchecked boxes are disabled while checked ones stay enabled so
        // they can be cleared; e.g. with a limit of 3 and 3 selected, only checked boxes respond.
        checkbox.isEnabled = activity.selectedCount < activity.maxSelectionCount.value || checkbox.isChecked

        return view
    }
}
