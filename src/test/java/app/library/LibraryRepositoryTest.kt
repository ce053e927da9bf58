/*
 * Tests LibraryRepository against a Realm database that is new for each test. Books are written
 * straight into Realm, and the tests read them back through the repository: the recent-books
 * query, single-book lookup, saving reading progress, and adding or removing shelves. Saves and
 * shelf changes finish on the main looper, so each test idles that looper before checking the
 * stored result.
 */
package app.library

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfCollection
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The library's local database: listing stored books, and the user's shelves. */
@RunWith(RobolectricTestRunner::class)
class LibraryRepositoryTest {
    private lateinit var realm: Realm
    private lateinit var repository: LibraryRepository

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        // A name built from nanoTime gives each test its own database file, so no rows carry over
        // from an earlier test.
        realm = Realm.getInstance(RealmConfiguration.Builder().name("library-${System.nanoTime()}.realm").build())
        repository = LibraryRepository(realm)
    }

    @After
    fun tearDown() {
        realm.close()
    }

    /**
     * A null openedAt leaves lastOpenDate null, a book that was never opened.
     */
    private fun storeBook(id: String, title: String, openedAt: Long?, hidden: Boolean = false) {
        realm.executeTransaction {
            it.createObject(Book::class.java, id).apply {
                this.title = title
                lastOpenDate = openedAt?.let { time -> Date(time) }
                isHiddenInRecentBooks = hidden
            }
        }
    }

    @Test
    fun recentBooksListOpenedBooksNewestFirstWithoutHiddenOnes() {
        storeBook("a", "A", 1_000L)
        storeBook("b", "B", 3_000L)
        storeBook("c", "C", 2_000L)
        storeBook("d", "D", null)
        storeBook("e", "E", 4_000L, hidden = true)

        // Only opened, unhidden books count: a (1000), b (3000) and c (2000). d was never opened
        // and e is hidden. Sorted newest first they are b, c, a, and a limit of 2 keeps b and c.
        assertEquals(listOf("b", "c"), repository.getRecentBooks(2).findAll().map { it.bookId })
        assertEquals(listOf("b", "c", "a"), repository.getRecentBooks(10).findAll().map { it.bookId })
        assertEquals("C", repository.getBook("c")!!.title)
        assertNull(repository.getBook("missing"))
    }

    @Test
    fun readingProgressIsStoredClampedAndTheBookBecomesRecent() {
        storeBook("a", "A", null)
        val book = repository.getBook("a")!!
        // The pending fields are set inside a transaction, as a managed Realm object requires.
        realm.executeTransaction {
            book.pendingReadingProgress = 140
            book.pendingRecentLocation = "chapter-3"
        }

        repository.saveReadingProgress(book)
        // Runs the save's queued work so the next read sees what was stored.
        shadowOf(Looper.getMainLooper()).idle()

        val saved = repository.getBook("a")!!
        // The pending progress of 140 is stored as 100.
        assertEquals(100, saved.readingProgress)
        assertEquals("chapter-3", saved.recentLocation)
        // The book was never opened before, yet after the save it appears among the recent books.
        assertEquals(listOf("a"), repository.getRecentBooks(5).findAll().map { it.bookId })
    }

    @Test
    fun aBookSavedWithoutNewProgressKeepsItsStoredProgress() {
        realm.executeTransaction {
            it.createObject(Book::class.java, "a").apply {
                readingProgress = 42
                recentLocation = "chapter-2"
            }
        }

        // The book has no pending values, so the save has nothing new to write.
        repository.saveReadingProgress(repository.getBook("a")!!)
        shadowOf(Looper.getMainLooper()).idle()

        val saved = repository.getBook("a")!!
        // The stored 42 and "chapter-2" are not overwritten.
        assertEquals(42, saved.readingProgress)
        assertEquals("chapter-2", saved.recentLocation)
    }

    @Test
    fun addedShelfIsListedFirstAndRecordedForSyncUntilRemoved() {
        // test() subscribes a TestObserver, which records completion once the looper is idled.
        val addOld = repository.addShelf("Old").test()
        shadowOf(Looper.getMainLooper()).idle()
        val addNew = repository.addShelf("New").test()
        shadowOf(Looper.getMainLooper()).idle()
        addOld.assertComplete()
        addNew.assertComplete()

        val shelves = realm.where(ShelfCollection::class.java).findFirst()!!.shelves
        // The shelf added last is first in the collection's list.
        assertEquals(listOf("New", "Old"), shelves.map { it.name })
        val added = realm.where(ShelfOperation::class.java).equalTo("actionType", "add_shelf").findAll()
        // Each addition leaves an "add_shelf" operation naming the shelf.
        assertEquals(setOf("New", "Old"), added.map { it.shelfName }.toSet())

        val uuid = shelves.first { it.name == "Old" }.uuid
        // The shelf is removed by its uuid, not by its name.
        val remove = repository.removeShelf(uuid).test()
        shadowOf(Looper.getMainLooper()).idle()
        remove.assertComplete()

        assertEquals(listOf("New"), realm.where(Shelf::class.java).findAll().map { it.name })
        // The removal leaves exactly one "delete_shelf" operation.
        assertTrue(realm.where(ShelfOperation::class.java).equalTo("actionType", "delete_shelf").count() == 1L)
    }
}
