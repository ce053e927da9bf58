package io.realm

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import io.realm.annotations.PrimaryKey
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealmStandInTest {

    open class Note : RealmObject() {
        @PrimaryKey
        var id: Long = 0
        var title: String? = null
        var page: Int = 0
        var tags: RealmList<Tag> = RealmList()
    }

    open class Tag : RealmObject() {
        var name: String? = null
    }

    private lateinit var realm: Realm

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        realm = Realm.getInstance(RealmConfiguration.Builder().name("test-${System.nanoTime()}.realm").build())
    }

    @After
    fun tearDown() {
        realm.close()
    }

    private fun addNote(r: Realm, id: Long, title: String, page: Int) =
        r.createObject(Note::class.java, id).also {
            it.title = title
            it.page = page
        }

    @Test
    fun queriesFilterAndSortCommittedObjects() {
        realm.executeTransaction {
            addNote(it, 3, "c", 30)
            addNote(it, 1, "a", 10)
            addNote(it, 2, "b", 20)
        }

        val titles = realm.where(Note::class.java).greaterThan("page", 10).sort("title", Sort.DESCENDING).findAll().map { it.title }
        assertEquals(listOf("c", "b"), titles)
        assertEquals(3L, realm.where(Note::class.java).count())
        assertEquals("a", realm.where(Note::class.java).`in`("id", arrayOf(1L, 5L)).findFirst()?.title)
    }

    @Test
    fun liveResultsFollowWritesAndTellTheirListeners() {
        val results = realm.where(Note::class.java).equalTo("title", "x").findAll()
        var calls = 0
        results.addChangeListener(RealmChangeListener<RealmResults<Note>> { calls++ })

        realm.executeTransaction { addNote(it, 1, "x", 1) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertEquals(1, calls)
    }

    @Test
    fun cancelledTransactionLeavesNothingBehind() {
        realm.beginTransaction()
        addNote(realm, 1, "gone", 1)
        realm.cancelTransaction()

        assertEquals(0L, realm.where(Note::class.java).count())
    }

    @Test
    fun copyToRealmOrUpdateReplacesTheObjectWithTheSamePrimaryKey() {
        realm.executeTransaction { addNote(it, 7, "old", 1) }

        realm.executeTransaction { it.copyToRealmOrUpdate(Note().apply { id = 7; title = "new" }) }

        val notes = realm.where(Note::class.java).findAll()
        assertEquals(1, notes.size)
        assertEquals("new", notes.first()?.title)
    }

    @Test(expected = RealmPrimaryKeyConstraintException::class)
    fun aSecondObjectWithTheSamePrimaryKeyIsRefused() {
        realm.executeTransaction {
            addNote(it, 1, "a", 1)
            addNote(it, 1, "b", 2)
        }
    }

    @Test
    fun deletingAnObjectTakesItOutOfListsAndDetachedCopiesStay() {
        realm.executeTransaction {
            val note = addNote(it, 1, "n", 1)
            note.tags.add(it.createObject(Tag::class.java).apply { name = "t" })
        }
        val copy = realm.copyFromRealm(realm.where(Note::class.java).findFirst()!!)

        realm.executeTransaction { it.where(Tag::class.java).findAll().deleteAllFromRealm() }

        assertEquals(0, realm.where(Note::class.java).findFirst()!!.tags.size)
        assertEquals("t", copy.tags.single().name)
        assertFalse(RealmObject.isManaged(copy))
    }
}
