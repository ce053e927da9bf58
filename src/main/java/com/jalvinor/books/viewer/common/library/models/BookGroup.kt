/*
 * Realm model for a named group of books, keyed by a "type:referenceId" string. Each private
 * string field is read through a short overridden accessor (h() through m()) and written through
 * an open setter, and the public properties id, name, type, title, subtitle and key route through
 * that pair. books is exposed directly and, as a non-null list, through books_.
 */
package com.jalvinor.books.viewer.common.library.models

import io.realm.RealmObject
import io.realm.ai
import io.realm.annotations.RealmClass
import io.realm.internal.RealmObjectProxy
import io.realm.RealmList

@RealmClass
open class BookGroup: RealmObject(), ai {
    private var groupId: String = ""
    private var groupName: String = ""
    private var groupType: String = ""
    private var groupTitle: String = ""
    private var groupSubtitle: String = ""
    private var groupKey: String = ""
    @JvmField
    var books: RealmList<Book>? = null

    var id: String
        @JvmName("getId") get() = h()
        set(value) = setGroupId(value)
    var name: String
        @JvmName("getName") get() = i()
        set(value) = setGroupName(value)
    var type: String
        @JvmName("getType") get() = j()
        set(value) = setGroupType(value)
    var title: String
        @JvmName("getTitle") get() = k()
        set(value) = setGroupTitle(value)
    var subtitle: String
        @JvmName("getSubtitle") get() = l()
        set(value) = setGroupSubtitle(value)
    var key: String
        @JvmName("getKey") get() = m()
        set(value) = setGroupKey(value)
    /**
     * Throws UninitializedPropertyAccessException instead of returning null when books was never
     * assigned, so callers of books_ always get a non-null list.
     */
    val books_: RealmList<Book>
        @JvmName("getBooks") get() = n()
            ?: throw UninitializedPropertyAccessException("lateinit property books has not been initialized")

    val userShelf: Book
        /**
         * The double-bang makes this throw NullPointerException when no book in the list matches
         * the query.
         */
        @JvmName("getUserShelf") get() = books_.where().isNull("userShelf").findFirst()!!

    companion object {
        /**
         * Joins type and referenceId with a colon, with no escaping; for example makeKey("series",
         * "42") gives "series:42".
         */
        fun makeKey(type: String, referenceId: String): String {
            return "$type:$referenceId"
        }
    }

    /**
     * The context injection runs only when this instance is a RealmObjectProxy; afterwards every string field is
     * reset to empty through its open setter rather than assigned directly.
     */
    init {
        if (this is RealmObjectProxy) {
            `realm$injectObjectContext`()
        }
        id = ""
        name = ""
        type = ""
        title = ""
        subtitle = ""
        key = ""
    }

    open fun setGroupId(s: String) {
        groupId = s
    }

    open fun setGroupName(s: String) {
        groupName = s
    }

    /**
     * h() backs the id property; the other short overrides map the same way: i() to name, j() to
     * type, k() to title, l() to subtitle, m() to key and n() to books.
     */
    override fun h(): String {
        return groupId
    }

    open fun setGroupType(s: String) {
        groupType = s
    }

    override fun i(): String {
        return groupName
    }

    open fun setGroupTitle(s: String) {
        groupTitle = s
    }

    override fun j(): String {
        return groupType
    }

    open fun setGroupSubtitle(s: String) {
        groupSubtitle = s
    }

    override fun k(): String {
        return groupTitle
    }

    open fun setGroupKey(s: String) {
        groupKey = s
    }

    override fun l(): String {
        return groupSubtitle
    }

    override fun m(): String {
        return groupKey
    }

    override fun n(): RealmList<Book>? {
        return books
    }
}
