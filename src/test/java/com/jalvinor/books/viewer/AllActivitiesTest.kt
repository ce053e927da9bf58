/*
 * Imports a text book, a three-page comic archive and a minimal EPUB through the main screen, then
 * starts each activity the package manager lists for the app, one at a time, with extras built
 * from those books' ids. Every screen that throws, closes without handing over, or stops short of
 * resumed is collected into a single assertion at the end. Each import finds its new book's id by
 * comparing the library's id set before and after. The settings screen needs a reader that an
 * earlier turn of the loop opened, so the order in which the manifest lists activities matters.
 */
package com.jalvinor.books.viewer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.api.ServiceStatusApi
import com.jalvinor.books.viewer.common.activity.AutoChargeType
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.ReaderMenuClickListener
import com.jalvinor.books.viewer.reader.bom.BomReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Starts every activity of the manifest with the extras its callers pass. */
@RunWith(RobolectricTestRunner::class)
class AllActivitiesTest {
    /**
     * Gives the test a fresh directory that JUnit deletes afterwards; the text file and the
     * archives are created in it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Looked up from Robolectric's runtime environment on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Drains the main looper again and again for at least millis of wall time, sleeping 10 ms
     * between passes so that other threads can post results. The loop runs at least once, so
     * idle(0) still drains the queue one time.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * A snapshot of every stored book id, built into a set before use closes the repository.
     */
    private fun bookIds() = LibraryRepository.getInstance().use { library ->
        library.realm.where(Book::class.java).findAll().map { it.bookId }.toSet()
    }

    /** Imports the file through the main screen, as a user adds a book, and returns its id. */
    private fun import(main: MainActivity, file: File): String {
        // Ids present before the import; the new book is the first id missing from this set, so a
        // file that adds no new id ends in the error below.
        val before = bookIds()
        main.importFiles(listOf(Uri.fromFile(file)))
        // Polls for up to 8 seconds of wall time, idling 20 ms between checks so that work the
        // import posts to the main thread can run.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            (bookIds() - before).firstOrNull()?.let { return it }
            idle(20)
        }
        error("${file.name} was not imported")
    }

    /**
     * Writes each entry into a new file of the temporary folder in the map's iteration order;
     * callers pass a linked map where that order matters.
     */
    private fun zip(name: String, entries: Map<String, ByteArray>): File = folder.newFile(name).also { file ->
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (entry, bytes) -> zip.putNextEntry(ZipEntry(entry)); zip.write(bytes); zip.closeEntry() }
        }
    }

    /**
     * A 60×80 bitmap filled with one opaque colour and encoded as PNG, a lossless format for which
     * the quality argument is ignored; the comic archive holds three copies.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366AA.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * A minimal EPUB 3 package: the mimetype entry must come first, hence the linked map, the
     * container points to the OPF, and the OPF lists a nav document and one chapter in its spine.
     */
    private fun epub(): File = zip("book.epub", linkedMapOf(
        "mimetype" to "application/epub+zip".toByteArray(),
        "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""".toByteArray(),
        "OEBPS/content.opf" to """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">all-activities</dc:identifier><dc:title>Screens</dc:title><dc:creator>Tester</dc:creator><dc:language>ko</dc:language></metadata><manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/></spine></package>""".toByteArray(),
        "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol><li><a href="c1.xhtml">One</a></li></ol></nav></body></html>""".toByteArray(),
        "OEBPS/c1.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><head><title>One</title></head><body><p>Chapter one.</p></body></html>""".toByteArray(),
    ))

    @Test
    fun everyActivityOfTheManifestReachesTheResumedState() {
        // Runs the Facebook SDK's provider before any screen, as process start would.
        AppLaunch.startFacebookInitProvider(app)
        // The launcher may hand over through several screens; the one that stays must be
        // MainActivity, or the cast throws before any activity is checked.
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        // Twenty copies of two lines give the text reader content; each import returns the book's
        // id for the extras below.
        val textBook = import(main, folder.newFile("book.txt").apply { writeText("첫 줄입니다.\n둘째 줄입니다.\n".repeat(20)) })
        val comicBook = import(main, zip("comic.zip", (1..3).associate { "p$it.png" to png() }))
        val epubBook = import(main, epub())
        // Extras shared by the three readers; each one adds the book_id of the book in its format.
        val reading = mapOf("open_book_from" to "library", "is_streaming" to false)
        // The extras each screen's callers hand it; a screen not named here is started without extras.
        val extras: Map<String, Map<String, Any?>> = mapOf(
            ".main.activity.LibraryGroupBooksActivity" to mapOf("open_book_from" to "library", "from_shelf_books" to false,
                "book_unit" to ParcelableBookUnit(0, "Screens", "series", 1, textBook, false, false, Book::class.java, true, false)),
            ".main.activity.FileBrowserActivity" to mapOf(FileBrowserActivity.BROWSING_TYPE_KEY to FileBrowserActivity.BrowsingType.LOCAL_FILE.ordinal),
            ".reader.epub.EPubReaderActivity" to reading + ("book_id" to epubBook),
            ".reader.bom.BomReaderActivity" to reading + ("book_id" to textBook),
            ".reader.bom.BomTextSearchResultActivity" to mapOf("book_id" to textBook),
            ".reader.pagebased.comic.ComicBookReaderActivity" to reading + ("book_id" to comicBook),
            ".reader.activity.MemoEditorActivity" to mapOf("book_id" to textBook, "text" to "둘째 줄", "type" to "highlight"),
            ".reader.activity.ReaderSettingsActivity" to mapOf("book_id" to textBook),
            ".reader.activity.ReviewActivity" to mapOf("book_id" to textBook),
            ".reader.activity.SerialCommentsActivity" to mapOf("book_id" to textBook),
            ".reader.activity.ShareActivity" to mapOf("book_id" to textBook, "title" to "Screens", "author" to "Tester"),
            ".common.activity.WebViewActivity" to mapOf("url" to "http://localhost:1/", "title" to "Web"),
            ".common.activity.InAppCheckoutActivity" to mapOf("checkout_book_id" to textBook, "checkout_last_order_type" to "", "open_book_from" to "library"),
            ".common.activity.account.ChangeAccountInfoActivity" to mapOf("screen_name" to "change_password"),
            ".common.activity.account.FindAccountInfoActivity" to mapOf("screen_name" to "find_id"),
            ".common.activity.InAppAutoChargeActivity" to mapOf("auto_charge_type" to AutoChargeType.BALANCE, "auto_charge_params" to hashMapOf<String, Any>()),
            ".common.activity.ServiceStatusAlertActivity" to mapOf("service_status_alert" to ServiceStatusApi.Alert("1", "notice", "점검 안내", "점검 중입니다.")),
            ".common.activity.passcode.PasscodeActivity" to mapOf("type" to PasscodeActivity.Type.ENABLE_PASSLOCK),
            "co.vellezo.offerwall.ui.activity.VellezoDialogActivity" to mapOf("ERROR_MESSAGE" to "오류"),
            ".common.activity.ZoomImageActivity" to mapOf("image_url" to "http://localhost:1/a.png"),
            "co.vellezo.offerwall.ui.web.VellezoOfwWebActivity" to mapOf("url" to "http://localhost:1/", "title" to "Web"),
        )
        // Started by their own tests through their callers: the PDF reader (a downloaded PDF,
        // PdfReaderTest) and the EPUB search result screen (EpubSearchTest); webtoons come only
        // from the store, and Play services starts its own activity.
        val noCaller = setOf(".reader.pagebased.pdf.PDFReaderActivity", ".reader.pagebased.comic.webtoon.WebtoonReaderActivity",
            ".reader.epub.EPubTextSearchResultActivity", "com.google.android.gms.common.api.GoogleApiActivity")
        // Relays its shortcut to the store page and always closes.
        val relay = ".common.activity.LongTouchShortcutDelegationActivity"
        // The sign-in stand-ins admit no account here: these screens wait on them or close with the
        // sign-in failure.
        val signIns = setOf("Kakao", "Naver", "Google", "Apple").map { ".common.activity.socialLogin.${it}LoginActivity" }
        // The BOM reader most recently started in the loop; the settings screen is reached only
        // through its menu.
        var reader: BaseReaderActivity? = null

        val failures = mutableListOf<String>()
        // Every activity declared for the app's package, in the order the package manager reports
        // them; !! fails the test at once if the list is missing.
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        for (info in activities) {
            // For example, com.jalvinor.books.viewer.reader.bom.BomReaderActivity becomes
            // .reader.bom.BomReaderActivity; names outside the app's package keep their full name,
            // and the map keys them that way.
            val short = info.name.removePrefix(app.packageName)
            if (short in noCaller) continue
            // Empties the queue of started intents so that the checks below see only what this
            // turn started.
            shadowOf(app).clearNextStartedActivities()
            val intent = Intent().setClassName(app, info.name)
            // String, Boolean and Int are matched before Parcelable and Serializable so they take
            // their typed putExtra overloads; a value of none of the five types is not put.
            extras[short]?.forEach { (key, value) ->
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Parcelable -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                }
            }
            if (short == ".common.activity.LongTouchShortcutDelegationActivity") {
                intent.action = "com.jalvinor.books.viewer.action.ACTION_CLICK_LONG_TOUCH_SHORTCUT_OPEN_STORE"
            }
            try {
                if (short == ".reader.activity.ReaderSettingsActivity") {
                    // The reader's settings menu hands its settings over and starts this screen.
                    ReaderMenuClickListener(checkNotNull(reader) { "no reader open" }, 4).onClick(null)
                    // The queue was cleared above, so the next started intent is the one the menu
                    // sent; its extras are merged into this screen's intent.
                    intent.putExtras(checkNotNull(shadowOf(app).nextStartedActivity) { "the reader started no settings" })
                }
                // A name whose class is not an Activity fails asSubclass and is recorded like any
                // other exception.
                val cls = Class.forName(info.name).asSubclass(Activity::class.java)
                // setup() drives the activity through create, start, post-create, resume and
                // visible; an exception from any of these lands in the catch below.
                val screen = Robolectric.buildActivity(cls, intent).setup().get()
                // Gives posted work 200 ms to finish or close the screen before its state is read.
                idle(200)
                // Kept for the settings screen of a later turn; each BOM reader started replaces
                // it.
                if (screen is BomReaderActivity) reader = screen
                // Null for an activity that is not a LifecycleOwner; such a screen is judged only
                // by whether it is finishing.
                val state = (screen as? LifecycleOwner)?.lifecycle?.currentState
                // A screen that hands over to another screen of the app (as the launcher does) and
                // closes has done its job.
                val handedOver = shadowOf(app).nextStartedActivity?.component?.packageName == app.packageName
                if (short == relay) {
                    if (!screen.isFinishing) failures += "$short stayed open"
                } else if (short in signIns) {
                    // A sign-in screen passes while it is resumed or once it is finishing.
                    if (!screen.isFinishing && state != Lifecycle.State.RESUMED) failures += "$short: state=$state"
                } else if (!(screen.isFinishing && handedOver) && (screen.isFinishing || (state != null && state != Lifecycle.State.RESUMED))) {
                    failures += "$short: finishing=${screen.isFinishing} state=$state"
                }
            } catch (e: Throwable) {
                // Appends the first stack frame whose class starts with one of these prefixes, so
                // the message points at app code; it prints null when no frame matches.
                failures += "$short: $e at " + e.stackTrace.firstOrNull { it.className.startsWith("com.jalvinor") || it.className.startsWith("co.") || it.className.startsWith("app.") }
            }
        }
        // The message puts each failure on its own line, so one run reports every failing screen
        // instead of stopping at the first.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }
}
