/*
 * Holds one immutable row of a filter list: an optional Filter, a label, a count, a nesting depth
 * and header or footer flags. The companion keeps shared rows: an all-items row, two section
 * headers and an empty footer. withCount builds count-updated copies of these. Equality and
 * hashing use all six fields, so any two rows with the same content are interchangeable.
 */
package libraryfilter

import com.jalvinor.books.viewer.common.library.models.Filter

class CategoryShelf(
    filter: Filter?,
    name: String,
    count: Int = 0,
    depth: Int = 0,
    isHeader: Boolean = false,
    isFooter: Boolean = false
) {
    val filter: Filter? = filter
    val name: String = name
    val count: Int = count
    val depth: Int = depth
    val isHeader: Boolean = isHeader
    val isFooter: Boolean = isFooter

    /** Service type the filter keeps (null for all). */
    val serviceType: String?
        get() = filter?.serviceType

    /** Category the filter keeps (null for all). */
    val categoryId: Int?
        get() = filter?.categoryId

    companion object {
        /**
         * Of the shared rows, only this one carries a filter. The header rows and EMPTY hold null,
         * so their serviceType and categoryId read null.
         */
        val ALL: CategoryShelf = CategoryShelf(Filter(), "전체", 0, 0, false, false)
        val PURCHASE_TYPE_FILTER: CategoryShelf = CategoryShelf(null, "구매방식 필터", 0, 0, true, false)
        val CATEGORY_FILTER: CategoryShelf = CategoryShelf(null, "카테고리 필터", 0, 0, true, false)
        /** The section headers under the names the filter updater uses. */
        val SERVICE_TYPE_SECTION: CategoryShelf
            get() = PURCHASE_TYPE_FILTER
        val CATEGORY_SECTION: CategoryShelf
            get() = CATEGORY_FILTER
        /**
         * This is the footer row that FilterState appends on newer Android versions. Its blank
         * name and zero count are never drawn, because the footer view only sets its height.
         */
        val EMPTY: CategoryShelf = CategoryShelf(null, "", 0, 0, false, true)

        /**
         * Copies every field except count. For example, withCount(ALL, 12) equals ALL apart from a
         * count of 12, and ALL itself is unchanged.
         */
        fun withCount(shelf: CategoryShelf, count: Int): CategoryShelf {
            return CategoryShelf(shelf.filter, shelf.name, count, shelf.depth, shelf.isHeader, shelf.isFooter)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryShelf) return false

        val otherFilterState = other as CategoryShelf

        // Filters compare with Filter's equals, and two null filters count as equal.
        if (this.filter != otherFilterState.filter) return false
        if (this.name != otherFilterState.name) return false
        if (this.count != otherFilterState.count) return false
        if (this.depth != otherFilterState.depth) return false
        if (this.isHeader != otherFilterState.isHeader) return false
        return this.isFooter == otherFilterState.isFooter
    }

    /**
     * Mixes the same six fields that equals compares, so equal rows get equal hashes; a null
     * filter contributes 0.
     */
    override fun hashCode(): Int {
        var result = filter?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + count
        result = 31 * result + depth
        result = 31 * result + isHeader.hashCode()
        result = 31 * result + isFooter.hashCode()
        return result
    }

    override fun toString(): String {
        return StringBuilder().append("LibraryFilterItem(").append("_filter=").append(this.filter).append(", name=").append(this.name).append(", count=").append(this.count).append(", depth=").append(this.depth).append(", isHeader=").append(this.isHeader).append(", isFooter=")
            .append(this.isFooter)
            .append(")")
            .toString()
    }
}
