/*
 * Hosts a panel for editing one book's reader settings, which are taken from the sticky
 * BookReaderSettings on RxBus and published back when the screen closes. onCreate closes early if
 * there are no sticky settings or if the intent's book id is not found in the library. Otherwise
 * it inflates the layout id from the intent as a ReaderSettingsPanel and binds it to the settings
 * and the book. While resumed, any ReaderEvent or ReaderSettingsUpdatedEvent sets settingsChanged.
 * finish saves and re-posts the settings, adjusts the guide flags if anything changed, and emits
 * ReaderSettingsClosedEvent.
 */
package com.jalvinor.books.viewer.reader.activity

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.activity.RidiActivity.AffinityTag
import com.jalvinor.books.viewer.main.applyTheme
import com.jalvinor.books.viewer.main.getThemeStyleRes
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.ReaderEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ReaderSettingsClosedEvent
import com.jalvinor.books.viewer.reader.ReaderSettingsUpdatedEvent
import com.jalvinor.books.viewer.reader.resolveAttributeResId
import library.openLibraryRepository
import lifecycle.ActivityLifecycleScope
import app.reader.ui.ReaderSettingsPanel

class ReaderSettingsActivity : BaseActivity() {
    override val affinityTag: AffinityTag = AffinityTag.READER
    private var settingsChanged = false
    private var bookSettings: BookReaderSettings? = null
    /**
     * The theme index last seen; onConfigurationChanged compares it with the current preference to
     * decide whether a recreate is needed.
     */
    private var lastUiMode = AppPreferences.themeIndex

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // True only when the app's theme preference changed since the last check. A system UI mode
        // change alone reaches applyTheme with requiresRecreate false.
        val requiresRecreate = lastUiMode != AppPreferences.themeIndex
        if (requiresRecreate) {
            lastUiMode = AppPreferences.themeIndex
        }
        applyTheme(newConfig.uiMode, requiresRecreate) {
            setTheme(getThemeStyleRes())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Picks the reader's light or dark style directly rather than using getThemeStyleRes.
        setTheme(if (isDarkTheme()) R.style.AppTheme_Reader_Dark else R.style.AppTheme_Reader_Light)
        bookSettings = RxBus.getSticky(BookReaderSettings::class.java)
        if (bookSettings == null) {
            finish()
            return
        }
        // When rotation is locked, this screen is pinned to the book's fixed orientation so it
        // matches the reader.
        if (bookSettings!!.isRotationLocked) {
            requestedOrientation = bookSettings!!.fixedOrientation
        }
        val intent = intent
        val layoutResId = intent.getIntExtra("layout_res_id", 0)
        val bookId = intent.getStringExtra("book_id")
        // use closes the repository when the block ends, including on the early return for a
        // missing book. That return also skips setting the title.
        openLibraryRepository().use { library ->
            val book = library.getBook(bookId)
            if (book == null) {
                finish()
                return
            }
            val v = layoutInflater.inflate(layoutResId, null) as ReaderSettingsPanel
            v.bindSettings(bookSettings!!, book)
            // Pads the panel by the system bar insets and returns the insets as given, so children
            // still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
            setContentView(v)
        }
        setActionBarTitleOnly("뷰어 설정")
        io.sentry.config.a_2.n0(this, 64)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves the settings and posts them as sticky, so later readers of the sticky value get the
     * edited copy. When onCreate bailed out for missing settings, bookSettings is null and this
     * step is skipped.
     */
    override fun finish() {
        bookSettings?.let {
            it.save()
            RxBus.postSticky(it)
        }

        // Changes only the two guide flags, and only when an event arrived while the screen was
        // resumed.
        if (settingsChanged) {
            ReaderPreferences.epubScrollGuideNeeded = true
            ReaderPreferences.remindPageControlGuide = false
        }
        RxBus.emit(ReaderSettingsClosedEvent())

        super.finish()
    }

    override fun getBackgroundColor(): Int? {
        return when {
            isDarkTheme() -> getColor(resolveAttributeResId(R.attr.windowBackgroundColor, this))
            else -> Color.WHITE
        }
    }

    override fun onResume() {
        super.onResume()

        // Both subscriptions are made in onResume and are tied to the activity lifecycle through
        // AutoDispose. Either event type only sets the flag.
        RxBus.observe(ReaderEvent::class.java)
                .to(AutoDispose.autoDisposable(ActivityLifecycleScope.from(lifecycle)))
                .subscribe {
                    settingsChanged = true
                }

        RxBus.observe(ReaderSettingsUpdatedEvent::class.java)
                .to(AutoDispose.autoDisposable(ActivityLifecycleScope.from(lifecycle)))
                .subscribe {
                    settingsChanged = true
                }
    }
}
