/*
 * Sets up a comic reader that scrolls continuously instead of paging: it is not paginated, allows
 * flexible content size, and setupViews hides the page pager. fitPolicy is a WebtoonScaleFunction
 * built from settings.webtoonWidthLevel. onCreate builds it after the base setup unless the
 * activity is already finishing. It is rebuilt on every ReaderSettingsChangedEvent, and then the
 * page adapter is refreshed. scaleCalculator reads fitPolicy on each access, so it returns
 * whichever instance was built last.
 */
package com.jalvinor.books.viewer.reader.pagebased.comic.webtoon

import android.os.Bundle
import android.view.Menu
import android.view.View
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.isLandscape
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import filters.WebtoonScaleFunction
import lifecycle.LifecycleProvider

class WebtoonReaderActivity : ComicBookReaderActivity() {
    /**
     * Assigned in onCreate, so reading it earlier, or after onCreate returned early because the
     * activity was finishing, throws UninitializedPropertyAccessException.
     */
    override lateinit var fitPolicy: WebtoonScaleFunction

    override val screenName: String
        get() = "webtoon_reader"

    override val layoutResId: Int
        get() = R.layout.layout_webtoon_reader

    override val alternateLayoutResId: Int
        get() = R.layout.layout_webtoon_reader_secondary

    override val menuRes: Int
        get() = R.layout.webtoon_typo_settings

    override val readerLayoutRes: Int
        get() = R.layout.webtoon_reader_settings

    val tertiaryLayoutResId: Int
        get() = R.layout.layout_webtoon_reader_tertiary

    override val isPageBasedScrollMode: Boolean
        get() = true

    override val isFlexibleContentSize: Boolean
        get() = true

    val initialIndex: Int
        get() = 0

    override val isPaginated: Boolean
        get() = false

    /**
     * Two columns in landscape and one in portrait, checked again on each read.
     */
    val columnCount: Int
        get() = if (isLandscape()) {
            2
        } else {
            1
        }

    val scaleCalculator: ScaleCalculator
        get() = fitPolicy

    override fun subscribeToRxBus(scopeProvider: LifecycleProvider) {
        super.subscribeToRxBus(scopeProvider)
        // The content width changed in the settings: the pages are laid out with the new scale.
        RxBus
            .asObservable(ReaderSettingsChangedEvent::class.java)
            .to(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The width level maps linearly to a scale factor: level 1 gives 0.5, level 3
                // gives 0.7 and level 6 gives 1.0, which is the 1 to 6 range the typo panel's
                // stepper allows.
                fitPolicy = WebtoonScaleFunction(settings.webtoonWidthLevel * 0.1f + 0.4f)
                pageContentView.adapter.notifyDataSetChanged()
            }
    }

    /**
     * No page control guide is shown in this reader.
     */
    override fun showPageControlGuide(type: PageControlGuideView.Type) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isFinishing) {
            return
        }

        fitPolicy = WebtoonScaleFunction(settings.webtoonWidthLevel * 0.1f + 0.4f)
    }

    /**
     * Nothing is done when the book becomes ready.
     */
    override fun onBookReady() {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The go-to-book item is hidden, and the base class's return value is passed through
        // unchanged.
        menu.findItem(R.id.menuGoBook).isVisible = false
        return result
    }

    /**
     * Bookmarks are not updated in this reader.
     */
    override fun updateBookmarks() {}

    override fun onScrollChanged() {
        super.onScrollChanged()

        // Once a book is loaded and the view is at index 0, the series bar's first-page button is
        // disabled; the bar is optional, so nothing happens when it is null.
        if (isBookLoaded() && pagerView.currentIndex == 0) {
            seriesNavigationBar?.disableFirstPageButton()
        }
    }

    override fun setupViews() {
        super.setupViews()
        // The page view pager is hidden because this reader scrolls instead of paging.
        findViewById<View>(R.id.reader_page_view_pager)?.visibility = View.GONE
    }
}
