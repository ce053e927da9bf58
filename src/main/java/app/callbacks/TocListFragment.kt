/*
 * Shows a book's table of contents as a list and turns a tap on an entry into reader navigation
 * events. onCreate reads the entries and the current entry index from the fragment arguments.
 * onViewCreated then builds a mode-0 TocListAdapter over them, checks the current row and scrolls
 * it into view. The tablet padding routine runs both when the view is created and on every
 * configuration change. A tap on an entry posts its index as a BookLocation, followed by a second
 * bus event.
 */
package app.callbacks

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ListView
import androidx.core.os.BundleCompat
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.BookLocation
import com.jalvinor.books.viewer.reader.ReaderLayoutConstants
import com.jalvinor.books.viewer.reader.ViewUtils2
import kotlin.math.min

/**
 * Shows the table of contents of the open book.
 */
class TocListFragment : BaseTocFragment() {

    /**
     * Holds the argument list, or an empty list when the key is missing. It is typed Any and cast
     * to List only when the adapter is built, so it must be set in onCreate before onViewCreated
     * reads it.
     */
    private lateinit var tocItemList: Any
    /**
     * The entry index excludes header rows. A missing argument gives -1, which skips both checking
     * and scrolling.
     */
    private var currentIndex: Int = 0
    private val titleResId: Int = 2132022352
    private val iconResId: Int = 2131231670
    private val emptyTextResId: Int = 2132022354
    private val secondaryTitleResId: Int = 2132022353

    override fun getTitleResId(): Int = titleResId

    override fun getIconResId(): Int = iconResId

    override fun getEmptyTitleResId(): Int = emptyTextResId

    override fun getEmptyDescriptionResId(): Int = secondaryTitleResId

    override fun getDivider(): Drawable? = ViewUtils2.getDrawableCompat(2131231642, requireActivity())

    override fun getEmptyImage(): Drawable? {
        val activity = requireActivity()
        return ViewUtils2.getDrawableCompat(ViewUtils2.resolveAttribute(2130970327, requireContext()), activity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyResponsivePadding()
    }

    // On tablets the list is limited to the shorter screen side and centred
    private fun applyResponsivePadding() {
        if (!ViewerUtils.isTabletScreen(requireContext())) {
            return
        }
        val mainView = requireView()
        // The frame is the visible part of the window, so its size can differ from the full
        // display.
        val mainViewRect = Rect().also { mainView.getWindowVisibleDisplayFrame(it) }
        val screenWidth = mainViewRect.width()
        val screenHeight = mainViewRect.height()
        // Example: a visible frame of 1600 by 1000 gives a content width of 1000 and 300 padding
        // on each side. A frame of 1000 by 1600 gives width 1000 and padding 0.
        val contentWidth = min(screenWidth, screenHeight)
        val horizontalPadding = if (screenWidth < screenHeight) 0 else (screenWidth - screenHeight) / 2

        mainView.findViewById<View>(R.id.layout_toc_list_content).layoutParams.width = contentWidth
        listView.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
        mainView.findViewById<View>(android.R.id.empty).setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        // On API 34 and later the typed BundleCompat getter is used; older versions use the
        // untyped Bundle getter. Either way a missing key yields null, which becomes an empty
        // list.
        val items = if (Build.VERSION.SDK_INT >= 34) {
            BundleCompat.getParcelableArrayList(args, "toc_items", Parcelable::class.java)
        } else {
            args.getParcelableArrayList<Parcelable>("toc_items")
        }
        tocItemList = items ?: emptyList<Any>()
        currentIndex = requireArguments().getInt("current_index", -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyResponsivePadding()
        listAdapter = TocListAdapter(requireActivity(), 0, tocItemList as List<Any?>, 0)
        if (currentIndex >= 0) {
            // ListView positions count header rows, so the entry index is shifted by the header
            // count. For example, entry 4 under one header checks row 5.
            listView.setItemChecked(listView.headerViewsCount + currentIndex, true)
            // When scrollToPosition returns false, the same index is handed to a
            // LayoutOnceListener registered for the list's global layout events.
            if (!scrollToPosition(currentIndex)) {
                val observer = listView.viewTreeObserver
                observer.addOnGlobalLayoutListener(LayoutOnceListener(listView, this, currentIndex, 0))
            }
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Rows at or beyond the header count are entries. The entry index is the row minus the
        // header count; it is posted with the book id and then followed by a ReaderLayoutConstants
        // event.
        if (position >= l.headerViewsCount) {
            RxBus.post(BookLocation(getBook().bookId, position - l.headerViewsCount))
            RxBus.post(ReaderLayoutConstants())
        } else {
            // Header taps post nothing and check the current entry's row again. With currentIndex
            // -1, the position becomes headerViewsCount - 1.
            l.setItemChecked(l.headerViewsCount + currentIndex, true)
        }
    }
}
