/*
 * Realm model for a library shelf built from a book category and exposed as a ShelfRepository.
 * Each private field is read through a one-letter override (m() through s()) and written through
 * an open setter, and the public properties wrap that pair. booksFetcher hands this shelf to
 * LibraryRepository.getCategories to obtain its books, and key combines the category code with the
 * position.
 */
package com.jalvinor.books.viewer.common.library.models

import com.jalvinor.books.viewer.common.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.shelf.ShelfRepository
import io.realm.RealmObject
import io.realm.am
import io.realm.annotations.RealmClass
import io.realm.internal.RealmObjectProxy

@RealmClass
open class CategoryShelf: RealmObject(), ShelfRepository, am {
    private var shelfTitle: String = ""
    private var categoryCode: String = ""
    private var position = 0
    private var visible = false
    private var sortOrder = 0
    private var count = 0
    private var viewType = 0

    override var title: String
        get() = m()
        set(value) = setTitleValue(value)

    var code: String
        @JvmName("getCode")
        get() = n()
        set(value) = setCategoryCodeValue(value)

    var number: Int
        @JvmName("getNumber")
        get() = o()
        set(value) = setPositionValue(value)

    var isVisible: Boolean
        get() = p()
        set(value) = applyVisible(value)

    override var order: Int
        get() = q()
        set(value) = setSortOrderValue(value)

    var bookCount: Int
        @JvmName("getBookCount")
        get() = r()
        set(value) = setCountValue(value)

    var type: Int
        @JvmName("getType")
        get() = s()
        set(value) = setViewTypeValue(value)

    /**
     * The lambda captures this shelf, so it always queries the repository for the instance it was
     * created on.
     */
    override val booksFetcher: (LibraryRepository) -> List<Book> = { library ->
        library.getCategories(this)
    }

    init {
        if (this is RealmObjectProxy) {
            `realm$injectObjectContext`()
        }
        // Only the two string fields are reset here; the Int and Boolean fields keep their
        // defaults of 0 and false.
        setTitleValue("")
        setCategoryCodeValue("")
    }

    /**
     * These three overrides only forward to the ShelfRepository default implementations.
     */
    override fun getTidBooks(): List<Book> {
        return super.getTidBooks()
    }

    override fun sortBooks(): Unit {
        super.sortBooks()
    }

    override fun syncInfo(): Unit {
        super.syncInfo()
    }

    open fun setSortOrderValue(value: Int) {
        sortOrder = value
    }

    open fun setTitleValue(value: String) {
        shelfTitle = value
    }

    open fun setCategoryCodeValue(value: String) {
        categoryCode = value
    }

    open fun setPositionValue(value: Int) {
        position = value
    }

    open fun setCountValue(value: Int) {
        count = value
    }

    open fun setViewTypeValue(value: Int) {
        viewType = value
    }

    override val key: String
        get() = "CATEGORY_" + n() + o()

    open fun applyVisible(value: Boolean) {
        visible = value
    }

    /**
     * m() backs title; n() backs code, o() backs number, p() backs isVisible, q() backs order, r()
     * backs bookCount and s() backs type.
     */
    override fun m(): String {
        return shelfTitle
    }

    override fun n(): String {
        return categoryCode
    }

    override fun o(): Int {
        return position
    }

    override fun p(): Boolean {
        return visible
    }

    override fun q(): Int {
        return sortOrder
    }

    override fun r(): Int {
        return count
    }

    override fun s(): Int {
        return viewType
    }
}
