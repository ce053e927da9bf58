/*
 * Imports user-chosen text, ePub, PDF and zip/cbz comic files into the library in the background
 * and reports how many were added. onPreExecute opens the library and shows a cancellable progress
 * dialog; doInBackground turns each URI into a local file path and passes it to importFile;
 * onPostExecute shows a toast with the result. onPreExecute must run before doInBackground and
 * onPostExecute, because the two lateinit fields are set only there. Cancelling the dialog calls
 * cancel(), and the shared cancelled flag is checked between the steps of each import.
 */
package importer

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import util.StyleStringUtils
import com.pspdfkit.PSPDFKit
import com.pspdfkit.document.PdfDocumentLoader
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.ImageFileFilter
import com.jalvinor.books.viewer.common.library.models.rawZipFile
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.main.activity.MainActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import com.jalvinor.books.viewer.reader.epub.parser.EpubParser
import app.library.ConvertCallable
import app.library.LibraryRepository
import app.support.AppUtils
import io.realm.Realm
import io.realm.RealmConfiguration
import logging.CursorUtil
import app.viewer.zoom.LoadingDialog
import V6.ColorUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.text.Normalizer
import java.util.Locale
import java.util.UUID

class BookImportTask : BackgroundTask<Any?, Any?, Int> {

    /**
     * Used only in onPreExecute to open the Realm instance behind the repository.
     */
    private val realmConfiguration: RealmConfiguration
    private val context: Context
    private val uris: List<Uri>

    /**
     * Both lateinit fields are set in onPreExecute; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: LoadingDialog
    private lateinit var repository: LibraryRepository

    /** The library the imported books are saved in; open from onPreExecute until the import ends. */
    val library: LibraryRepository
        get() = repository

    /**
     * Deletes the stored book of [bookId], if any (an import cancelled after it was saved), on the
     * main thread where the library was opened.
     */
    private fun removeBook(bookId: String): Completable =
        Completable.defer {
            // Runs when the Completable is subscribed, not when removeBook is called, so the
            // lookup happens on the main thread chosen below.
            val existingBook = repository.getBook(bookId)
            if (existingBook != null) repository.deleteBooks(listOf(existingBook)) else Completable.complete()
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Single-URI form; any Context is accepted here, while the list form takes a MainActivity.
     */
    constructor(realmConfiguration: RealmConfiguration, context: Context, uri: Uri) {
        this.realmConfiguration = realmConfiguration
        this.context = context
        this.uris = listOf(uri)
    }

    constructor(realmConfiguration: RealmConfiguration, context: MainActivity, uriList: List<Uri>) {
        this.realmConfiguration = realmConfiguration
        this.context = context
        this.uris = uriList
    }

    /**
     * Returns how many URIs produced a saved book; skipped, unresolvable or failed files are not
     * counted.
     */
    override fun doInBackground(vararg objects: Any?): Int {
        var importCount = 0

        try {
            for (uri in uris) {
                val path = resolveFilePath(uri)
                // A URI whose scheme or MIME type is unsupported, or whose copy failed, gives a
                // null path and is skipped. After a cancel, each remaining URI is still resolved
                // but not imported.
                if (cancelled.get() || path == null) continue
                // Text files larger than a sixteenth of maxMemory are skipped; for example, a
                // value of 160,000,000 allows text files up to 10,000,000 bytes.
                if (path.lowercase(Locale.ENGLISH).endsWith(".txt") &&
                    File(path).length() > RidibooksApp.maxMemory / 16) {
                    continue
                }
                if (importFile(path)) {
                    importCount++
                }
            }
        } finally {
            // The repository's Realm was opened on the main thread in onPreExecute. A Realm
            // instance must be closed on the thread that opened it, so the close is posted there
            // even when the loop throws.
            AndroidSchedulers.mainThread().scheduleDirect { repository.close() }
        }

        return importCount
    }

    override fun onPostExecute(result: Int?) {
        val importCount = result as Int?

        com.bumptech.glide.d_2.y(progressDialog)

        // For example, with 3 URIs and 2 imports the third message is used and shows both counts.
        // A null result also falls through to that message.
        val message = when {
            importCount != null && importCount == 0 -> "작품을 추가할 수 없습니다."
            importCount != null && importCount == uris.size -> "내 서재에 추가되었습니다."
            else -> "${uris.size}개의 파일 중 ${importCount}개의 파일이 내 서재에 추가되었습니다."
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onPreExecute() {
        progressDialog = AppUtils.showProgressDialogWithListener(
            context,
            "내 서재에 추가 중입니다...",
            true,
            { cancel() }
        )
        progressDialog.setCanceledOnTouchOutside(false)
        // Keep the screen on while importing
        progressDialog.window!!.addFlags(128)
        // Opened on the calling thread, which is the thread removeBook and the close in
        // doInBackground schedule onto.
        val realm = Realm.getInstance(realmConfiguration)
        repository = LibraryRepository(realm)
    }

    /**
     * Only content and file schemes are handled; both copy the data into the cache directory and
     * return the copy's path.
     */
    private fun resolveFilePath(uri: Uri): String? {
        val scheme = uri.scheme ?: return null
        return when (scheme) {
            "content" -> copyContentUri(uri)
            "file" -> copyFileUri(uri)
            else -> null
        }
    }

    private fun queryDisplayName(uri: Uri): String? {
        return try {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    // A missing column gives index -1, so the name is null and the caller falls
                    // back to a generated one.
                    if (idx >= 0) cursor.getString(idx) else null
                } else null
            }
        } catch (e: Exception) {
            CursorUtil.logError(e, BookImportTask::class.java)
            null
        }
    }

    private fun copyContentUri(uri: Uri): String? {
        // Without a display name, the file is named "import" joined with the current time in
        // milliseconds.
        val name = queryDisplayName(uri) ?: StyleStringUtils.concat("import", System.currentTimeMillis())
        val lower = name.lowercase(Locale.ENGLISH)

        // Only plain text, PDF and ePub MIME types are accepted, so a zip or cbz shared through a
        // content URI returns null here.
        val mime = context.contentResolver.getType(uri) ?: return null
        val ext = when (mime) {
            "text/plain"     -> ".txt"
            "application/pdf" -> ".pdf"
            "application/epub+zip" -> ".epub"
            else -> return null
        }
        // The extension is added only if the lower-cased name lacks it. For example, "Novel.TXT"
        // stays as it is, while "Novel" becomes "Novel.txt".
        val suffix = if (lower.endsWith(ext)) "" else ext

        return try {
            val source = context.contentResolver.openInputStream(uri) ?: return null
            // Taking File(name).name keeps only the last path segment of the display name, so the
            // copy lands directly in the cache directory.
            val dest = File(context.cacheDir, File(name).name + suffix)
            BufferedInputStream(source).use { io.sentry.config.a_2.E0(it, dest) }
            dest.path
        } catch (_: Throwable) { null }
    }

    /**
     * A URI with no path makes the !! throw. That error, like any failure in the copy, is caught
     * and gives null.
     */
    private fun copyFileUri(uri: Uri): String? {
        return try {
            val source = FileInputStream(File(uri.path!!))
            source.use {
                val dest = File(context.cacheDir, File(uri.lastPathSegment.toString()).name)
                BufferedInputStream(it).use { input -> io.sentry.config.a_2.E0(input, dest) }
                dest.path
            }
        } catch (_: Throwable) { null }
    }

    private fun convertBook(bookId: String, title: String, author: String, dir: String, format: String): String? {
        // Saves the book on the library thread of this task and blocks until it is stored; the
        // result is the saved book's id, or null when nothing was saved.
        return Maybe.create(ConvertCallable(this, bookId, title, author, dir, format))
            .blockingGet() as String?
    }

    /**
     * The book is saved when convertBook returns a non-null id; that id is kept in metaJson.
     * Unknown extensions return false before any cleanup.
     */
    private fun importFile(path: String): Boolean {
        val bookId = UUID.randomUUID().toString()
        val bookDir = ViewerUtils.getBookFile(bookId)
        // A fresh UUID gives each import its own directory, so repeated imports of one file never
        // share storage.
        bookDir.mkdirs()
        val sourceFile = File(path)
        val lower = path.lowercase(Locale.ENGLISH)
        var metaJson: String? = null

        when {
            lower.endsWith(".txt") -> {
                val destFile = File(bookDir.path, "$bookId.txt")
                if (io.sentry.config.a_2.k(sourceFile, destFile) && !cancelled.get()) {
                    val title = sourceFile.name.stripExtension()
                    metaJson = convertBook(bookId, title, "", bookDir.path, "bom")
                }
            }
            lower.endsWith(".epub") -> {
                val destFile = File(bookDir.path, "$bookId.epub")
                if (io.sentry.config.a_2.k(sourceFile, destFile) && !cancelled.get()) {
                    val extractDir = File(bookDir.path, "extracted")
                    // The epub is unzipped into an "extracted" subfolder, and the parser reads its
                    // metadata from there. Parse errors are logged and treated as no metadata, so
                    // nothing is saved.
                    if (ColorUtils.unzip(destFile, extractDir, false) && !cancelled.get()) {
                        val epubMetadata = try {
                            EpubParser.parse(extractDir)
                        } catch (e: Exception) {
                            CursorUtil.logErrorWithMessage(
                                BookImportTask::class.java,
                                "error while parsing ePub metadata",
                                e
                            )
                            null
                        }
                        if (epubMetadata != null) {
                            // A blank or missing title falls back to the file name cut at its
                            // first dot.
                            val title = if (epubMetadata.title.isNullOrBlank())
                                sourceFile.name.stripExtension() else epubMetadata.title!!
                            val author = epubMetadata.creator ?: ""
                            metaJson = convertBook(bookId, title, author, bookDir.path, "epub")
                        }
                    }
                }
            }
            lower.endsWith(".pdf") -> {
                val destFile = File(bookDir.path, "$bookId.pdf")
                if (io.sentry.config.a_2.k(sourceFile, destFile) && !cancelled.get()) {
                    val document = try {
                        PSPDFKit.initialize(context, "YOUR_PSPDFKIT_LICENSE_KEY")
                        PdfDocumentLoader.openDocument(ViewerUtils.getInstance(), Uri.fromFile(destFile))
                            .takeIf { it.pageCount > 0 }
                    } catch (e: Exception) {
                        CursorUtil.logErrorWithMessage(BookImportTask::class.java, "PDF open error", e)
                        null
                    }
                    if (document != null) {
                        val title = if (document.getPdfMetadata().getTitle().isNullOrBlank())
                            sourceFile.name.stripExtension() else document.getPdfMetadata().getTitle()!!
                        // NFC joins decomposed characters, such as "e" followed by a combining
                        // acute, into single code points, so PDF titles and authors are stored in
                        // one form.
                        val form = Normalizer.Form.NFC
                        val normalizedTitle = Normalizer.normalize(title, form)
                        // The author falls back first to the creator, then to the producer, and
                        // finally to an empty string.
                        val author = document.getPdfMetadata().getAuthor() ?:
                                    document.getPdfMetadata().getCreator() ?:
                                    document.getPdfMetadata().getProducer()
                        val normalizedAuthor = author?.let { Normalizer.normalize(it, form) } ?: ""
                        metaJson = convertBook(bookId, normalizedTitle, normalizedAuthor, bookDir.path, "pdf")
                    }
                }
            }
            lower.endsWith(".zip") || lower.endsWith(".cbz") -> {
                val destFile = rawZipFile(bookDir.path, bookId)
                if (io.sentry.config.a_2.k(sourceFile, destFile) && !cancelled.get()) {
                    val targetDir = File(bookDir.path)
                    // The archive is unpacked directly into the book directory, trying the listed
                    // charset names.
                    if (ColorUtils.unzipWithCharsets(destFile, targetDir, true, null, listOf("UTF8", "euc-kr"), false)) {
                        ImageFileFilter.cleanDirectory(targetDir, false)
                        // An archive with no image files left after the clean-up is not saved.
                        if (ImageFileFilter.listImageFiles(targetDir).isNotEmpty()) {
                            val title = sourceFile.name.stripExtension()
                            metaJson = convertBook(bookId, title, "", bookDir.path, "comic")
                        }
                    }
                }
            }
            else -> return false
        }

        // The source is deleted only when it sits directly in the cache directory, so files
        // elsewhere are left in place.
        if (sourceFile.parentFile == context.cacheDir) {
            sourceFile.deleteRecursively()
        }

        // A book that was saved while a cancel arrived is removed again, and the import counts as
        // failed.
        return if (metaJson != null) {
            if (cancelled.get()) {
                removeBook(bookId).blockingAwait()
                false
            } else {
                true
            }
        } else {
            // When nothing was saved, the whole book directory is removed, including any partial
            // copy or extraction.
            bookDir.deleteRecursively()
            false
        }
    }

    private companion object {
        private fun String.stripExtension(): String {
            // Cuts at the first dot, not the last, so "a.b.epub" becomes "a". A name with no dot
            // is returned unchanged.
            val dot = indexOf('.')
            return if (dot != -1) substring(0, dot) else this
        }
    }
}
