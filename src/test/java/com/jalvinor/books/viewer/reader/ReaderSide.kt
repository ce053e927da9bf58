package com.jalvinor.books.viewer.reader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.models.Book
import com.facebook.react.ReactApplication
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.main.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * What a user does to read a book of their own: start the app from its launcher, add the file
 * through the main screen's import, and open it from the library as the JavaScript side does
 * (RNLibraryManager.tryOpenBook). Also makes the small book files the tests read.
 */
object ReaderSide {
    val app get() = RuntimeEnvironment.getApplication()

    fun idle(millis: Long = 0) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (millis > 0) Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Waits (idling the main looper) until [value] gives non-null, for up to [millis]. */
    fun <T> await(millis: Long = 8000, value: () -> T?): T? {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }

    fun startApp(): MainActivity = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity

    private fun bookIds() = LibraryRepository.getInstance().use { library ->
        library.realm.where(Book::class.java).findAll().map { it.bookId }.toSet()
    }

    /** Imports the file through the main screen and returns the new book's id, or null. */
    fun import(main: MainActivity, file: File): String? {
        val before = bookIds()
        main.importFiles(listOf(Uri.fromFile(file)))
        return await { (bookIds() - before).firstOrNull() }
    }

    /** Asks the library to open the book as JavaScript does, and starts the reader it asks for. */
    fun open(bookId: String): Activity {
        val react = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        react.catalystInstance.callNativeMethod("RNLibraryManager", "tryOpenBook", bookId, "library", null)
        val intent = checkNotNull(await { shadowOf(app).nextStartedActivity }) { "no reader started" }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        idle(300)
        controllers[controller.get()] = controller
        return controller.get()
    }

    private val controllers = java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<out Activity>>()

    /** The user leaves an opened reader: it finishes, pauses, stops and is destroyed. */
    fun leave(reader: Activity) {
        reader.finish()
        controllers.remove(reader)!!.pause().stop().destroy()
        idle(100)
    }

    /** Runs [action] and returns the activity it makes the system create (a recreated reader). */
    fun recreated(action: () -> Unit): Activity? {
        var created: Activity? = null
        val callbacks = object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: android.os.Bundle?) { created = activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        action()
        return await { created }.also { app.unregisterActivityLifecycleCallbacks(callbacks) }
    }

    fun importAndOpen(file: File): Activity {
        val main = startApp()
        val bookId = checkNotNull(import(main, file)) { "${file.name} was not imported: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + LibraryRepository.getInstance().use { it.realm.where(Book::class.java).findAll().map { b -> b.title } } }
        return open(bookId)
    }

    /** Plays the page script of the EPUB reader's pagination: each chapter the web view loads has [pages] pages. */
    fun paginate(reader: com.jalvinor.books.viewer.reader.epub.EPubReaderActivity, chapters: Int, pages: Int) {
        for (chapter in 1..chapters) {
            val pagination = checkNotNull(await { reader.pageController.pagination }) { "no pagination at chapter $chapter" }
            val web = shadowOf(pagination.jsController.webView)
            check(web.lastLoadDataWithBaseURL.data.contains("Chapter $chapter")) { web.lastLoadDataWithBaseURL.data }
            web.webViewClient.onPageFinished(pagination.jsController.webView, web.lastLoadDataWithBaseURL.baseUrl)
            val page = web.getJavascriptInterface("android") as com.jalvinor.books.viewer.reader.epub.PaginationCancelHandler
            page.pageOffsetOfAnchor(0f) // the chapter's table-of-contents entry is at its start
            page.calcPageCount(pages)
            idle(100)
        }
    }

    /** The page script of an opened EPUB reader reports a selection of [text] at [range] ("Chapter 1" unless given), which opens the selection menu. */
    fun selectOnEpubPage(reader: com.jalvinor.books.viewer.reader.epub.EPubReaderActivity, range: String = "0:0,0:9", text: String = "Chapter 1") {
        val page = shadowOf(reader.webView.webView).getJavascriptInterface("android") as com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
        page.onStartSelectionMode("10,10,80,20")
        page.onSelectionInfo(range, text, true)
        idle(100)
    }

    /** What the EPUB reader's displayed web view does once the document it was given has loaded. */
    fun pageLoaded(reader: com.jalvinor.books.viewer.reader.epub.EPubReaderActivity) {
        val web = shadowOf(reader.webView.webView)
        web.webViewClient.onPageFinished(reader.webView.webView, web.lastLoadDataWithBaseURL.baseUrl)
        idle(100)
    }

    /** The view that takes the taps on the words [text]: the words' view or one around it. */
    fun button(view: android.view.View, text: String): android.view.View? = when {
        view is android.widget.TextView && view.text == text -> generateSequence<android.view.View>(view) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(view.getChildAt(it), text) }
        else -> null
    }

    /** On the BOM reader's page the user long-presses the first letter (the unit a press selects), lifts, and taps it again: the item [item] of the selection menu that shows. */
    fun bomSelectionMenuItem(reader: com.jalvinor.books.viewer.reader.bom.BomReaderActivity, item: String): android.view.View {
        await { reader.takeIf { it.isBookControlInitialized && it.bookControl.pageLocations.isPagingDone } }
        val word = reader.selectionController.selectionManager.getNodeRects()[0].getBounds()
        val looper = shadowOf(Looper.getMainLooper())
        fun press(hold: Long) {
            val down = android.os.SystemClock.uptimeMillis()
            reader.bookPageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0))
            looper.idleFor(java.time.Duration.ofMillis(hold))
            reader.bookPageView.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0))
            looper.idleFor(java.time.Duration.ofMillis(500))
        }
        press(1000)
        press(50)
        return checkNotNull(button(shadowOf(app).latestPopupWindow.contentView, item)) { "no $item in the selection menu" }
    }

    /** The user puts a finger on the bar [slider] where it reads [progress] and lets go there. */
    fun slide(slider: android.widget.SeekBar, progress: Int) {
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * progress / slider.max.toFloat()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, slider.height / 2f, 0))
        }
        idle(100)
    }

    /** The user taps [view] twice in quick succession at its centre, and the zoom it starts runs to its end. */
    fun doubleTap(view: android.view.View) {
        val looper = shadowOf(Looper.getMainLooper())
        var down = 0L
        for ((action, wait) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 100L, MotionEvent.ACTION_UP to 50L)) {
            looper.idleFor(java.time.Duration.ofMillis(wait))
            val now = android.os.SystemClock.uptimeMillis()
            if (action == MotionEvent.ACTION_DOWN) down = now
            view.dispatchTouchEvent(MotionEvent.obtain(down, now, action, view.width / 2f, view.height / 2f, 0))
        }
        looper.idleFor(java.time.Duration.ofMillis(500))
    }

    fun zip(file: File, entries: Map<String, ByteArray>): File {
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
        }
        return file
    }

    fun png(color: Int, width: Int = 60, height: Int = 80): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** A comic: a zip of four page images. */
    fun comic(dir: File) = zip(File(dir, "comic.zip"),
        listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW).withIndex().associate { (i, c) -> "p${i + 1}.png" to png(c) })

    /** A webtoon: a zip of three tall strips. */
    fun webtoon(dir: File) = zip(File(dir, "strips.zip"),
        listOf(Color.RED, Color.GREEN, Color.BLUE).withIndex().associate { (i, c) -> "s${i + 1}.png" to png(c, 60, 400) })

    /** Signs in to the server stand-in, downloads the book from the library as JavaScript does, and waits for it; returns the main screen. */
    fun download(bookId: String): MainActivity {
        System.setProperty(com.jalvinor.books.viewer.api.Api.SERVER_PROPERTY, com.jalvinor.books.viewer.bridge.LibraryJobsTest.server)
        com.jalvinor.books.viewer.common.AuthManager.tokenClient.value.requestPasswordToken("reader", "password", emptyMap())
            .map(com.jalvinor.books.viewer.common.TokenResponseMapper).map(com.jalvinor.books.viewer.common.AuthManager.tokenResponseHandler).blockingGet()
        val main = startApp()
        val react = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        react.catalystInstance.callNativeMethod("RNLibraryManager", "downloadBooks", com.facebook.react.bridge.Arguments.fromJavaArgs(arrayOf(bookId)))
        await(15_000) { LibraryRepository.getInstance().use { it.getBook(bookId)?.takeIf { b -> b.isDownloaded } } }
        return main
    }

    /** An EPUB of three chapters with a nav document and an NCX; [container] false leaves out container.xml. */
    fun epub(dir: File, name: String = "novel", container: Boolean = true): File {
        val chapters = (1..3).associate { n ->
            "OEBPS/c$n.xhtml" to """<?xml version="1.0" encoding="utf-8"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>Chapter $n</title></head><body><h1>Chapter $n</h1><p>Text of chapter $n.</p></body></html>""".toByteArray()
        }
        val entries = linkedMapOf("mimetype" to "application/epub+zip".toByteArray())
        if (container) entries["META-INF/container.xml"] = """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""".toByteArray()
        entries["OEBPS/content.opf"] = ("""<?xml version="1.0" encoding="utf-8"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">urn:test:1</dc:identifier><dc:title>Three Chapters</dc:title><dc:creator>A. Writer</dc:creator><dc:language>en</dc:language></metadata><manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>""" +
            (1..3).joinToString("") { """<item id="c$it" href="c$it.xhtml" media-type="application/xhtml+xml"/>""" } +
            """</manifest><spine toc="ncx">""" + (1..3).joinToString("") { """<itemref idref="c$it"/>""" } + "</spine></package>").toByteArray()
        entries["OEBPS/nav.xhtml"] = ("""<?xml version="1.0" encoding="utf-8"?><html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol>""" +
            (1..3).joinToString("") { """<li><a href="c$it.xhtml">Chapter $it</a></li>""" } + "</ol></nav></body></html>").toByteArray()
        entries["OEBPS/toc.ncx"] = ("""<?xml version="1.0" encoding="utf-8"?><ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><head/><docTitle><text>Three Chapters</text></docTitle><navMap>""" +
            (1..3).joinToString("") { """<navPoint id="n$it" playOrder="$it"><navLabel><text>Chapter $it</text></navLabel><content src="c$it.xhtml"/></navPoint>""" } + "</navMap></ncx>").toByteArray()
        entries.putAll(chapters)
        return zip(File(dir, "$name.epub"), entries)
    }

    /** A one-page PDF. */
    fun pdf(dir: File): File = File(dir, "paper.pdf").apply {
        writeText("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
            "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
    }
}
