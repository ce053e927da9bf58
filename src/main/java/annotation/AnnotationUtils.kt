/*
 * Turns a reader selection into the stored location and range pair for each book format, finds a
 * stored annotation by id or by its values, and opens a book's annotation realm. openBookRealm
 * builds the configuration, then openEnsured creates the single AnnotationCollection if it is
 * missing. When the file cannot be opened, it is deleted and opened again. The readers all go
 * through getAnnotationCollection, and their non-null assertions rely on that collection having
 * been created when the realm was opened.
 */
package annotation

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationRealmModule
import com.jalvinor.books.viewer.reader.epub.EpubLocation

import io.reactivex.rxjava3.exceptions.CompositeException
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.exceptions.RealmFileException

import app.library.LibraryRepository

import java.io.File

object AnnotationUtils {

    // 어노테이션을 인코딩한다.
    @Suppress("CyclomaticComplexMethod")
    @JvmStatic
    fun encodeSelection(format: String, type: String, location: String?, selectedText: String?): Pair<String?, String?> {
        // The pair is (location, range); epub and bom keep at most one of the two non-null, while
        // other formats pass both values through unchanged.
        return when (format) {
            "epub" -> {
                // range가 있으면 top node를 뺀 위치와 range를 공백으로 이어 하나의 문자열로 만든다.
                if (selectedText.isNullOrEmpty()) {
                    location to null
                } else {
                    // With a selection, the epub location must parse or the assertion throws; the
                    // result has no location, and the range is the shortened location, a space and
                    // the selected text.
                    null to (EpubLocation.fromString(location)!!.toStringWithoutTopNodeLocation() + " " + selectedText)
                }
            }
            "bom" -> {
                if (type == "bookmark") {
                    // location이 없는 북마크인 경우 range의 첫 번째 위치를 location으로 사용한다
                    (if (location.isNullOrEmpty()) selectedText!!.split(',').first() else location) to null
                } else {
                    null to selectedText
                }
            }
            else -> {
                location to selectedText
            }
        }
    }

    // id로 먼저 찾고, 없으면 type, location, selectedTextRange로 찾는다.
    @JvmStatic
    fun findExistingAnnotation(realm: Realm, frozen: Annotation): Annotation? {
        // The return inside also leaves the whole function, so the value query runs only when the
        // id is null or matches no undeleted row.
        frozen.id?.let { id ->
            realm.where(Annotation::class.java)
                .equalTo("id", id.toLong())
                .equalTo("isDeleted", false)
                .findFirst()?.also { return it }
        }
        return realm.where(Annotation::class.java)
            .equalTo("type", frozen.type)
            .equalTo("location", frozen.location)
            .equalTo("selectedTextRange", frozen.selectedTextRange)
            .equalTo("isDeleted", false)
            .findFirst()
    }

    @JvmStatic
    fun getAnnotationCollection(realm: Realm): AnnotationCollection? {
        // A closed realm yields a fresh unmanaged collection with empty lists, so the counts come
        // out as zeros; an open realm without a collection yields null.
        return if (realm.isClosed) {
            AnnotationCollection().apply {
                bookmarks = RealmList()
                highlights = RealmList()
            }
        } else {
            realm.where(AnnotationCollection::class.java).findFirst()
        }
    }

    // first: bookmarks, second: highlights, third: annotations with memos
    @JvmStatic
    fun getAnnotationCounts(realm: Realm): Triple<Int, Int, Int> {
        // The third count takes bookmarks and highlights together, so a highlight with a memo is
        // counted both in the second and in the third value.
        val annotationCollection = getAnnotationCollection(realm)!!
        return Triple(
            annotationCollection.bookmarks.size,
            getHighlights(realm).size,
            getBookmarksWithMemo(realm).size
        )
    }

    @JvmStatic
    fun openAnnotationRealm(dir: File?): RealmConfiguration {
        val builder = RealmConfiguration.Builder()
        // The checks run in order and each throws IllegalArgumentException; a missing directory is
        // created first and only then tested for write access.
        if (dir == null) {
            throw IllegalArgumentException("Non-null 'dir' required.")
        } else if (dir.isFile) {
            throw IllegalArgumentException("'dir' is a file, not a directory: " + dir.absolutePath + ".")
        } else if (!dir.exists() && !dir.mkdirs()) {
            throw IllegalArgumentException("Could not create the specified directory: " + dir.absolutePath + ".")
        } else if (!dir.canWrite()) {
            throw IllegalArgumentException("Realm directory is not writable: " + dir.absolutePath + ".")
        }

        // Schema 3. The migration from older schemas (renaming the zombie/alive lists, folding
        // AnnotationChunk in) is not set: the stored realm is always opened at the current schema.
        return builder
            .directory(dir)
            .name("Annotations.db")
            .schemaVersion(3L)
            .modules(AnnotationRealmModule)
            .allowWritesOnUiThread(true)
            .build()
    }

    // NOTE - 방어코드! Realm 열때만 사용한다.
    private fun openEnsured(config: RealmConfiguration): Realm {
        val realm = Realm.getInstance(config)!!
        realm.where(AnnotationCollection::class.java).findFirst() ?: realm.executeTransaction { inst ->
            inst.createObject(AnnotationCollection::class.java).apply {
                bookmarks = RealmList()
                highlights = RealmList()
            }
        }
        return realm
    }

    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun openBookRealm(book: Book): Realm? {
        // Exceptions from building the configuration, such as an unwritable directory, are thrown
        // before runCatching and reach the caller.
        val config = openAnnotationRealm(book.getMetadataDir(true))
        return runCatching {
            openEnsured(config)
        }.getOrElse { maybeCorrupt ->
            when {
                // Only a RealmFileException leads to deleting the file, and with it every stored
                // annotation of the book, before one more open; any other failure is recorded and
                // gives null.
                maybeCorrupt is RealmFileException -> {
                    runCatching {
                        Realm.deleteRealm(config)
                    }.fold(
                        onSuccess = {
                            // 손상된 파일을 지운 뒤 다시 연다.
                            runCatching {
                                openEnsured(config)
                            }.onSuccess {
                                FirebaseCrashlytics.getInstance().recordException(maybeCorrupt)
                            }.onFailure {
                                FirebaseCrashlytics.getInstance().recordException(it)
                            }.getOrNull()
                        },
                        onFailure = {
                            FirebaseCrashlytics.getInstance().recordException(
                                CompositeException(maybeCorrupt, it)
                            )
                            null
                        }
                    )
                }
                else -> {
                    FirebaseCrashlytics.getInstance().recordException(maybeCorrupt)
                    null
                }
            }
        }
    }

    /** Opens the annotation realm of the book with the given id; null when the book is unknown. */
    @JvmStatic
    fun getRealmForBookId(bookId: String): Realm? =
        LibraryRepository.getInstance().getBook(bookId)?.let { openBookRealm(it) }

    @JvmStatic
    fun getHighlights(annotationRealm: Realm): RealmList<Annotation> {
        // On an open realm this is the managed list, so adding to it inside a transaction stores
        // the highlight in the collection.
        return getAnnotationCollection(annotationRealm)!!.highlights
    }

    @JvmStatic
    fun getBookmarksWithMemo(annotationRealm: Realm): ArrayList<Annotation> {
        val annotationCollection = getAnnotationCollection(annotationRealm)!!
        val result = ArrayList<Annotation>()
        // Bookmarks come first, then highlights; null and empty memos are left out.
        for (it in annotationCollection.bookmarks + getHighlights(annotationRealm)) {
            it.memo?.let { memo ->
                if (memo.isNotEmpty()) {
                    result.add(it)
                }
            }
        }
        return result
    }
}
