/*
 * Builds the four pages of the reading note screen (notes, highlights, memos, bookmarks), each a
 * ListView whose adapter is the data source at the same index in dataSources. Because
 * getItemViewType returns the position, every tab is its own view type, so onCreateViewHolder can
 * choose layout and header from viewType alone and holders are never shared across tabs.
 * onBindViewHolder wires the highlight colour buttons, applies the sort order, reloads the source
 * and, once loading finishes, scrolls near the fragment's reading position, then fills the empty
 * view and records the list in listViews. The selected highlight button and sort order are read
 * from the fragment, so they survive rebinding.
 */
package app.callbacks

import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import android.content.res.Configuration
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.SortingType

/**
 * Tab indices serve as pager positions, view types and indices into dataSources and listViews
 * alike; dataSources must hold at least NUM_TABS entries.
 */
private const val TAB_NOTE = 0
private const val TAB_HIGHLIGHT = 1
private const val TAB_MEMO = 2
private const val TAB_BOOKMARK = 3
private const val NUM_TABS = 4

// Pager adapter with one list page per reading note tab.
class ReadingNotePagerAdapter(
    val fragment: ReadingNoteFragment,
    val inflater: LayoutInflater,
    val dataSources: ArrayList<AnnotationReadingNoteBase>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last ListView bound for each tab, by position; an entry stays null until its tab is first
     * bound.
     */
    val listViews = arrayOfNulls<ListView>(NUM_TABS)

    // Selects the first entry at or after the current reading position.
    fun scrollToSelected(f: AnnotationReadingNoteBase, view: ListView) {
        // Only lists with two or more entries are scrolled. Walking items in order, minTopDiff
        // keeps the offset of the last item before the reading position; at the first item at or
        // after it, the nearer of the two wins, ties going to the later. Example: position 100
        // with items at 90 and 130 gives offsets -10 and 30, and -30 < -10 selects index 0; items
        // at 70 and 105 select index 1. With no later item the last entry stays selected; null
        // items are skipped.
        val listCount = f.getCount()
        if (listCount > 1) {
            var position = listCount - 1
            // Int.MIN_VALUE means no earlier item yet, so a first item already at or after the
            // position selects index i and never i - 1.
            var minTopDiff = Int.MIN_VALUE

            for (i in 0 until listCount) {
                val item = f.getItem(i)
                if (item != null) {
                    val diffTop = item.position - fragment.position
                    if (diffTop >= 0) {
                        if (-diffTop < minTopDiff) {
                            position = i - 1
                        } else {
                            position = i
                        }
                        break
                    } else {
                        minTopDiff = diffTop
                    }
                }
            }
            view.setSelection(position)
        }
    }

    /**
     * Making each tab its own view type is what lets onCreateViewHolder choose layout and header
     * by viewType.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemCount(): Int = NUM_TABS

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as NoteListViewHolder

        // Only the highlight tab has colour buttons; their listeners are set again on each bind,
        // replacing the earlier ones.
        if (position == TAB_HIGHLIGHT) {
            val highlightButtonContainer =
                ViewUtils2.findRequiredView(R.id.reading_note_highlight_button_container, holder.view) as ViewGroup
            val highlightButtons = ArrayList<View>()

            for (i in 0 until highlightButtonContainer.childCount) {
                highlightButtons.add(highlightButtonContainer.getChildAt(i))
            }
            for (button in highlightButtons) {
                button.setOnClickListener { v ->
                    val dataSource = dataSources[1]
                    dataSource.colorFilter = when (v.id) {
                        R.id.reading_note_highlight_blue -> HighlightManager.Color.BLUE.value
                        R.id.reading_note_highlight_pink -> HighlightManager.Color.PINK.value
                        R.id.reading_note_highlight_yellow -> HighlightManager.Color.YELLOW.value
                        R.id.reading_note_highlight_green -> HighlightManager.Color.GREEN.value
                        R.id.reading_note_highlight_purple -> HighlightManager.Color.PURPLE.value
                        R.id.reading_note_underline_red -> HighlightManager.Color.RED_UL.value
                        // -1 (the delete-highlight button) shows every colour.
                        R.id.reading_note_delete_highlight -> -1
                        else -> throw IllegalArgumentException()
                    }
                    dataSource.reload(null)
                    for (other in highlightButtons) {
                        other.isSelected = other.id == v.id
                    }
                    // Kept in the fragment arguments so the next bind restores the selected button.
                    fragment.requireArguments().putInt("last_selected_highlight_button_id", v.id)
                }
            }
            // With nothing saved, the delete-highlight button, whose filter is -1, is selected.
            val id = fragment.requireArguments()
                .getInt("last_selected_highlight_button_id", R.id.reading_note_delete_highlight)
            holder.view.findViewById<View>(id).isSelected = true
        }

        val dataSource = dataSources[position]
        holder.listView.adapter = dataSource
        // The fragment's saved sort index is looked up in SortingType.entries; an index out of
        // range throws.
        dataSource.sortingType = SortingType.entries[fragment.getLastSortingType()]

        // Scrolling waits for the reload callback and is skipped if the fragment has lost its view
        // by then.
        dataSource.reload {
            val listView = holder.listView
            if (fragment.view != null && listView != null) {
                scrollToSelected(dataSource, listView)
            }
        }

        val listView = holder.listView
        // The empty view was attached in NoteListViewHolder; its message and icon depend on the
        // tab, and a position outside the four tabs throws.
        val emptyView = listView.emptyView
        (ViewUtils2.findRequiredView(R.id.reading_note_empty_text, emptyView) as TextView).text = when (position) {
            TAB_NOTE -> "아직 남겨진 독서노트가 없습니다."
            TAB_HIGHLIGHT -> "아직 남겨진 형광펜이 없습니다."
            TAB_MEMO -> "아직 남겨진 메모가 없습니다."
            TAB_BOOKMARK -> "아직 남겨진 책갈피가 없습니다."
            else -> throw IllegalArgumentException()
        }

        // Theme attribute that resolves to the tab's empty-state icon.
        val iconAttr = when (position) {
            TAB_NOTE -> R.attr.ic_reading_note
            TAB_HIGHLIGHT -> R.attr.ic_brush
            TAB_MEMO -> R.attr.ic_memo
            TAB_BOOKMARK -> R.attr.ic_bookmark_empty
            else -> throw IllegalArgumentException()
        }

        val context = fragment.requireContext()

        // The icon attribute is resolved against the fragment's context, so the drawable follows
        // its current theme.
        emptyView.findViewById<ImageView>(R.id.reading_note_empty_text_logo).setImageDrawable(
            ViewUtils2.getDrawable(ViewUtils2.resolveAttribute(iconAttr, context), context)
        )

        val isPortrait =
            fragment.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // In portrait the notes tab also binds the book header inside its empty view; every other
        // case hides the recent memo view, if the layout has one.
        if (position == TAB_NOTE && isPortrait) {
            fragment.bindBookHeader(emptyView)
        } else {
            emptyView.findViewById<View>(R.id.reading_note_recent_memo_view)?.visibility = View.GONE
        }

        // Replaces any list stored earlier for this tab.
        listViews[position] = listView

        val footerView = holder.itemView.findViewById<View>(R.id.reading_note_footer_view)
        // footerView is null when the item layout has no reading_note_footer_view.
        fragment.applyTabletPadding(listView, emptyView, footerView)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType equals the tab index, so only the highlight tab gets the layout with colour
        // buttons.
        val isHighlight = viewType == TAB_HIGHLIGHT
        val layoutId = if (isHighlight) {
            R.layout.reading_note_highlight
        } else {
            R.layout.reading_note_list
        }
        val view = inflater.inflate(layoutId, parent, false)

        val holder = NoteListViewHolder(this, view)
        val listView = holder.listView
        // The notes tab gets a book header above its list, added once at creation rather than on
        // every bind.
        if (viewType == TAB_NOTE) {
            val header = inflater.inflate(
                R.layout.reading_note_book_header_2,
                listView,
                false
            )
            fragment.bindBookHeader(header)
            listView.addHeaderView(header)
        }

        // Keeps the last items clear of the navigation bar on edge-to-edge layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val fab = View(fragment.requireContext())
            val activity = fragment.requireActivity()
            // The navigation bar height is looked up by name in the platform's resources; if that
            // dimension is absent the id is 0 and the spacer has height 0. Footer dividers are off
            // so the spacer adds blank space without a line.
            val id = activity.resources
                .getIdentifier("navigation_bar_height", "dimen", "android")
            val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0

            fab.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                height
            )
            listView.addFooterView(fab)
            listView.setFooterDividersEnabled(false)
        }

        return holder
    }
}
