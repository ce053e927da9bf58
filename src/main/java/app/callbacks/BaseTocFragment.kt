/*
 * Base list fragment for the reader's table of contents. It inflates one fixed layout and adds a
 * book-info header; on API 35 and later it also adds a footer sized to the navigation bar. The
 * title, icon, divider and empty state come from the subclass's abstract resource getters. The
 * book header is bound twice, once as the list header and once inside the empty view, so the book
 * is shown in both states. Header visibility follows orientation and is rechecked on each
 * configuration change. scrollToPosition may be called before layout and returns false while the
 * list still has no height.
 */
package app.callbacks

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.ListFragment

import app.reader.ui.ConsumeTouchListener

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.reader.ViewUtils2

import kotlin.math.roundToInt

abstract class BaseTocFragment : ListFragment() {

    /**
     * Restored to the window in onDestroyView, but only below API 35.
     */
    var statusBarColor: Int = 0

    val bookLazy: Lazy<Any?> = lazy(TocLazyInitializer(this, 0))

    // Footer view that reserves room for the navigation bar
    val bottomInsetViewLazy: Lazy<Any?> = lazy(TocLazyInitializer(this, 1))

    /**
     * Added to the activity lifecycle in onViewCreated.
     */
    val lifecycleObserver: ReaderLifecycleObserver = ReaderLifecycleObserver(this, 0)

    /**
     * These getters supply the empty view's title, description and image, plus the title text,
     * icon and divider; all are read once, in onViewCreated.
     */
    abstract fun getEmptyTitleResId(): Int

    abstract fun getEmptyDescriptionResId(): Int

    abstract fun getEmptyImage(): Drawable?

    abstract fun getIconResId(): Int

    abstract fun getTitleResId(): Int

    abstract fun getDivider(): Drawable?

    fun scrollToPosition(position: Int): Boolean {
        // Returns true when there is no view, since there is nothing to scroll. Returns false
        // while the list has no height, so the caller can try again. Otherwise the row is offset
        // by the header count and placed 40% down the list: with one header, position 5 and a
        // height of 1000, row 6 is selected 400 pixels from the top.
        if (getView() == null) return true
        val listView = getListView()
        val listViewHeight = listView.height
        if (listViewHeight <= 0) return false
        listView.setSelectionFromTop(listView.headerViewsCount + position, (listViewHeight * 0.4f).toInt())
        return true
    }

    /**
     * Binds title, author and cover into the given view; it is used for both the list header and
     * the empty view.
     */
    fun bindBookHeader(view: View) {
        ViewUtils2.findViewIn<TextView>(R.id.book_title, view).setText(getBook().title)
        view.findViewById<TextView>(R.id.author).setText(getBook().author)
        view.findViewById<View>(R.id.publisher).visibility = View.VISIBLE
        view.findViewById<View>(R.id.cover_container).visibility = View.VISIBLE
        view.findViewById<BookCoverView>(R.id.cover).run {
            setFullSizeCoverRequired(true)
            loadCover(getBook().bookId, getBook().thumbnailUri ?: getBook().coverUri, getBook().title)
            setWidth(ViewUtils2.dpToPx(requireContext(), 83).roundToInt())
        }
    }

    /**
     * Runs at view creation and again on each configuration change.
     */
    fun updateLandscapeVisibility() {
        // The header is only shown in portrait orientation
        val visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
        ViewUtils2.findViewInFragment<View>(this, R.id.header).visibility = visibility
    }

    /**
     * Shared by the first pass and the insets listener. It uses the platform WindowInsets API and
     * is reached only from the API 35 branch. Assigning layoutParams back makes the footer lay out
     * again at the new height.
     */
    fun applyNavigationBarInset(windowInsets: WindowInsets) {
        val bottomInsetView = bottomInsetViewLazy.value as View
        val layoutParams = bottomInsetView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom
        bottomInsetView.layoutParams = layoutParams
    }

    /**
     * Throws if the lazy value is null or is not a Book.
     */
    fun getBook(): Book = bookLazy.value as Book

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLandscapeVisibility()
    }

    /**
     * Final, so every subclass uses the same fragment_toc layout.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_toc, container, false)
    }

    final override fun onDestroyView() {
        val activity = requireActivity()
        // API 35 and later clear the top marker's background; older levels restore the saved
        // window status bar color.
        if (Build.VERSION.SDK_INT >= 35) {
            activity.findViewById<View>(R.id.frame_layout_reader_top_marker).setBackgroundColor(Color.TRANSPARENT)
        } else {
            activity.window.statusBarColor = statusBarColor
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.divider = getDivider()
        // Inflated against the list so it gets list layout params, but not attached; addHeaderView
        // attaches it.
        val header = LayoutInflater.from(getActivity()).inflate(R.layout.book_info, listView, false)!!
        bindBookHeader(header)
        listView.addHeaderView(header)
        // The footer and inset handling exist only on API 35 and later. Root insets are applied at
        // once if the view already has them, and later changes arrive through the listener, which
        // returns them unconsumed.
        if (Build.VERSION.SDK_INT >= 35) {
            listView.addFooterView(bottomInsetViewLazy.value as View)
            view.rootWindowInsets?.let { applyNavigationBarInset(it) }
            view.setOnApplyWindowInsetsListener { _, insets ->
                applyNavigationBarInset(insets)
                insets
            }
        }
        val titleView = ViewUtils2.findViewIn<TextView>(R.id.title, view)
        titleView.setText(getTitleResId())
        val rightButton = view.findViewById<View>(R.id.right_button)
        // Layouts without a right button put the icon on the title text and make the title
        // clickable instead.
        if (rightButton == null) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(getIconResId(), 0, 0, 0)
            titleView.setOnClickListener(ReaderClickListener(0))
        } else {
            rightButton.setOnClickListener(ReaderClickListener(1))
        }
        // The empty view gets its own book header plus the subclass's empty title and description.
        // The icon is optional in the layout, hence the safe call.
        view.findViewById<View>(android.R.id.empty).run {
            bindBookHeader(this)
            updateLandscapeVisibility()
            findViewById<TextView>(R.id.empty_title).setText(getEmptyTitleResId())
            findViewById<TextView>(R.id.desc).setText(getEmptyDescriptionResId())
            findViewById<ImageView>(R.id.icon)?.setImageDrawable(getEmptyImage())
        }
        view.setOnTouchListener(ConsumeTouchListener(10))
        view.findViewById<View>(R.id.close_button)?.setOnClickListener(ReaderClickListener(2))

        // Registered on the activity lifecycle each time a view is created.
        requireActivity().lifecycle.addObserver(lifecycleObserver)
        RxBus.post(AnalyticsEvents.LogScreenView("reader_toc"))
    }
}
