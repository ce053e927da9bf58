/*
 * Packs many comparators into one class: the integer kind chosen at construction selects the
 * ordering, and target carries what that ordering needs. That can be a function, another
 * comparator, a map or a context object. Several kinds pass both arguments to a two-argument
 * function. Others order books by purchase date and then order number, annotations by page, and
 * reading-note items by chapter or date with bookmarks first. The rest order annotations by a
 * computed sort key, or any values through a list of selector functions. Each kind casts target
 * and both arguments to the types it expects, so a mismatch throws ClassCastException.
 */
package app.storage

import annotation.AnnotationComparable
import com.facebook.react.modules.core.JavaTimerManager
import com.google.common.collect.z1
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.BomKt
import com.jalvinor.books.viewer.reader.bom.engine.RawLocation
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteDataSource.SortingType
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem.Type
import org.apache.commons.compress.harmony.pack200.BandSet
import java.util.Comparator

class SortComparator(private val target: Any?, private val kind: Int) : Comparator<Any?> {
    /**
     * A book unit gets the book ordering of kind 5, with the unit itself as target.
     */
    constructor(book: BookUnit) : this(book, 5)

    override fun compare(a: Any?, b: Any?): Int {
        val kind = kind
        val target = target
        // Kinds 0, 1, 4 and 8 behave alike, returning the result of the function in target; any
        // kind outside 0 to 10 uses the selector-list ordering at the end.
        when (kind) {
            0 -> {
                val function2 = target as Function2<Any?, Any?, Int>
                val a = a
                val b = b
                return function2.invoke(a, b)
            }
            1 -> {
                val function2 = target as Function2<Any?, Any?, Int>
                val a = a
                val b = b
                return function2.invoke(a, b)
            }
            2 -> {
                return JavaTimerManager.b(target as com.facebook.react.modules.core.a_2, a, b)
            }
            3 -> {
                // Both arguments must be of the cast type; the target comparator orders the values
                // taken from each of them, not the arguments themselves.
                val first = a as z1<*>
                val second = b as z1<*>
                val obj = first.a()
                val obj2 = second.a()
                return (target as Comparator<Any?>).compare(obj, obj2)
            }
            4 -> return (target as Function2<Any?, Any?, Int>).invoke(a, b)
            5 -> {
                val book = a as Book
                val subject = b as Book
                val purchaseDate = book.getPurchaseDate()
                val purchaseDate2 = subject.getPurchaseDate()
                val searchBookUnit = target is SearchBookUnit
                
                // When target is a SearchBookUnit, the search order replaces the display order as
                // the tie-breaker.
                val displayOrder1 = if (searchBookUnit) book.getSearchOrder() else book.getDisplayOrder()
                val displayOrder2 = if (searchBookUnit) subject.getSearchOrder() else subject.getDisplayOrder()
                
                // A book without a purchase date sorts before one with a date; two missing dates,
                // or two equal ones, fall through to the order numbers.
                if (purchaseDate != null && purchaseDate2 != null) {
                    val compare = purchaseDate.compareTo(purchaseDate2)
                    if (compare != 0) return compare
                } else if (purchaseDate != null || purchaseDate2 != null) {
                    return if (purchaseDate == null) -1 else 1
                }
                // Ascending by order number, e.g. orders 2 and 7 give -5, so the first book comes
                // earlier.
                return displayOrder1 - displayOrder2
            }
            6 -> {
                val annotation = a as Annotation
                val annotation2 = b as Annotation
                val bomReportInfo = target as BomKt
                val rawLocation = RawLocation.fromString(annotation.location)
                val pageLocations = bomReportInfo.pageLocations
                // Example: locations on pages 3 and 5 give -1; a location on page 5 against an
                // unfound one also gives -1, because the unfound one goes last.
                val pageIndex1 = pageLocations.findPageByLocation(rawLocation)
                val pageIndex2 = pageLocations.findPageByLocation(RawLocation.fromString(annotation2.location))
                // A location not found on any page (-1) sorts after every location that is found;
                // two unfound locations are equal.
                return if (pageIndex1 == pageIndex2) 0 else if (pageIndex1 == -1 || (pageIndex2 != -1 && pageIndex1 > pageIndex2)) 1 else -1
            }
            7 -> {
                val item = a as com.jalvinor.books.viewer.reader.readingnote.AnnotationNoteItem
                val subject = b as com.jalvinor.books.viewer.reader.readingnote.AnnotationNoteItem
                val base = target as com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
                
                // CHAPTER uses the data source's annotation comparator, while DATE swaps the
                // operands so newer annotations come first.
                val sortingType = base.sortingType
                val comparatorResult = when (sortingType) {
                    SortingType.CHAPTER -> {
                        val annComparator = base.dataSource.annotationComparator
                        annComparator.compare(item.annotation, subject.annotation)
                    }
                    SortingType.DATE -> {
                        subject.annotation.createdAt.compareTo(item.annotation.createdAt)
                    }
                }
                
                // The item type is consulted only when the chosen ordering ties.
                if (comparatorResult != 0) return comparatorResult
                
                // Bookmarks come before other items at the same position
                val type1 = item.type
                val type2 = subject.type
                if (type1 == Type.BOOKMARK && type2 != Type.BOOKMARK) return -1
                else if (type1 != Type.BOOKMARK && type2 == Type.BOOKMARK) return 1
                return 0
            }
            8 -> {
                val function2 = target as Function2<Any?, Any?, Int>
                return function2.invoke(a, b)
            }
            9 -> {
                val map = target as Map<*, *>
                val a = a as Int
                val b = b as Int
                return BandSet.c(map, a, b )
            }
            10 -> {
                val comparable = target as AnnotationComparable
                val annotation1 = a as Annotation
                val annotation2 = b as Annotation
                // The sort keys are compared directly, so the key returned for the first
                // annotation must accept the second one's key in compareTo.
                return (comparable.sortKey(annotation1) as Comparable<Any>).compareTo(comparable.sortKey(annotation2))
            }
            else -> {
                // Selectors are applied in order and the first one that tells the values apart
                // decides. compareValues puts null before any value, e.g. keys (1, null) against
                // (1, 4) give a negative result from the second selector. An empty array makes
                // every pair equal.
                val compareFuncList = target as Array<(Any?) -> Comparable<*>?>
                for (func in compareFuncList) {
                    val result = compareValues(func.invoke(a), func.invoke(b))
                    if (result != 0) return result
                }
                return 0
            }
        }
    }
}
