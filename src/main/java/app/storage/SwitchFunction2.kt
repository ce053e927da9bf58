/*
 * Packs many two-argument callbacks into one Function2, where kind, fixed at construction, picks
 * the branch that each invoke runs. Every branch casts p1 and p2 to the types it expects, so an
 * argument of the wrong type throws ClassCastException. Results vary by branch: comparator ints,
 * Booleans, callee results or Unit. Branches share no state; kind is the only field.
 */
package app.storage

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.compose.runtime.saveable.l_2
import androidx.core.view.C0_2

import annotation.AnnotationUtils

import co.vellezo.offerwall.Gender

import com.facebook.react.devsupport.LogBoxDialog
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners
import com.pspdfkit.jetpack.compose.interactors.DocumentSaversKt
import com.pspdfkit.jetpack.compose.interactors.DocumentStateWithDataProvider
import com.pspdfkit.jetpack.compose.interactors.DocumentStateWithUri
import com.pspdfkit.jetpack.compose.interactors.ImageDocumentStateWithDataProvider
import com.pspdfkit.jetpack.compose.interactors.ImageDocumentStateWithUri
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.iap.BillingResultWrapper
import com.jalvinor.books.viewer.common.iap.IapProduct
import com.jalvinor.books.viewer.common.iap.ProductDetailsItem
import com.jalvinor.books.viewer.main.IndexHolder
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

import io.realm.Realm
import io.realm.RealmList

import sorting.FileSortKey

/**
 * Kinds 0 to 27 have their own branches; any other value, including negatives, runs the
 * annotation-removal branch.
 */
class SwitchFunction2(val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The owner argument is accepted but not stored.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    override operator fun invoke(p1: Any?, p2: Any?): Any? = when(kind) {
        // Arguments are swapped, so tasks sort newest first: if p1 is later than p2, the result is
        // negative and p1 comes first.
        0 -> (p2 as ImageDownloadTask).requestDate.compareTo((p1 as ImageDownloadTask).requestDate)
        1 -> {
            val alignment = p1 as Int
            val view = p2 as TextView
            // Gives a fixed label for alignment 0, 1 or 2; any other value throws
            // IllegalArgumentException.
            view.text = when(alignment){
                0 -> "원본"
                1 -> "왼쪽 정렬"
                2 -> "양쪽 정렬"
                else -> throw IllegalArgumentException()
            }
            Unit
        }
        // Kinds 2 to 15 cast both arguments, pass them on and return whatever the callee returns.
        2 -> LogBoxDialog.a(p1 as View, p2 as C0_2)
        3 -> DefaultListeners.k(p1 as PdfDocument, p2 as Int)
        4 -> DefaultListeners.m(p1 as Annotation, p2 as Boolean)
        5 -> DefaultListeners.u(p1 as List<*>, p2 as Boolean)
        6 -> DefaultListeners.w(p1 as Annotation, p2 as Boolean)
        7 -> DefaultListeners.x(p1 as FormElement, p2 as String)
        8 -> DefaultListeners.o(p1 as FormElement, p2 as Boolean)
        9 -> DefaultListeners.l(p1 as PdfDocument, p2 as Int)
        10 -> DefaultListeners.p(p1 as PdfDocument, p2 as DocumentSaveOptions)
        11 -> DefaultListeners.t(p1 as PdfDocument, p2 as Throwable)
        12 -> DocumentSaversKt.b(p1 as l_2, p2 as DocumentStateWithDataProvider)
        13 -> DocumentSaversKt.e(p1 as l_2, p2 as ImageDocumentStateWithDataProvider)
        14 -> DocumentSaversKt.g(p1 as l_2, p2 as ImageDocumentStateWithUri)
        15 -> DocumentSaversKt.d(p1 as l_2, p2 as DocumentStateWithUri)
        // Never returns 0: (Object, String) gives 1 because Object is assignable from String, and
        // (String, Object) gives -1.
        16 -> if((p1 as Class<*>).isAssignableFrom(p2 as Class<*>)) 1 else -1
        17 -> {
            // Gender and birth year are applied independently, and nulls are skipped; a
            // non-numeric birth year throws NumberFormatException.
            val gender = p1 as Gender?
            val birthYear = p2 as String?
            if (gender != null) {
                co.vellezo.offerwall.i.k(gender)
            }
            if (birthYear != null) {
                co.vellezo.offerwall.i.j(birthYear.toInt())
            }
            Unit
        }
        18 -> {
            // Kinds 18, 19 and 23 discard the index after the cast and report whether the button
            // text equals a fixed label.
            p1 as Int
            (p2 as Button).text == "파일 삭제"
        }
        19 -> {
            p1 as Int
            (p2 as Button).text == "볼 수 없는 작품 파일 모두 삭제"
        }
        20 -> {
            // Kinds 20 and 24 only check the argument types and return Unit.
            p1 as Boolean
            p2 as BillingResultWrapper
            Unit
        }
        21 -> {
            val product = p1 as IapProduct
            val other = p2 as IapProduct
            // A product without a one-time offer compares as the text "null"; prices are compared
            // as formatted strings by FileSortKey.compareValues, not as numbers.
            val price = (product as ProductDetailsItem).productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "null"
            val otherPrice = (other as ProductDetailsItem).productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "null"
            FileSortKey.compareValues(price, otherPrice)
        }
        22 -> {
            val index = p1 as Int
            // Posts only on a change: (3, 3) posts nothing, while (3, 4) posts IndexHolder(3).
            if (index != p2 as Int) RxBus.post(IndexHolder(index))
            Unit
        }
        23 -> {
            p1 as Int
            (p2 as Button).text == "바탕화면에 바로가기 만들기"
        }
        24 -> {
            p1 as View
            p2 as Int
            Unit
        }
        // Kind 25 returns whatever LibraryShelvesFragment.matchesButton decides for the index and
        // button.
        25 -> LibraryShelvesFragment.matchesButton(p1 as Int, p2 as Button)
        26 -> {
            val index = p1 as Int
            p2 as Button
            // Kinds 26 and 27 ignore the button and are true only for index 1.
            index == 1
        }
        27 -> {
            val index = p1 as Int
            p2 as Button
            index == 1
        }
        else -> {
            val realm = p1 as Realm
            val annotation = p2 as com.jalvinor.books.viewer.reader.annotations.models.Annotation
            // The flags are set before removal, so the annotation stays marked for deletion and
            // sync even if the list does not hold it.
            annotation.isDeleted = true
            annotation.isSyncRequired = true
            val highlights = if(annotation.type == "bookmark") {
                // With a closed realm, a new collection with empty lists is used instead of a
                // query, so the removal acts only on that new list. With an open realm, findFirst
                // may return null, and the !! then throws.
                val collection = if(realm.isClosed) AnnotationCollection().also { annotationCollection ->
                    annotationCollection.bookmarks = RealmList()
                    annotationCollection.highlights = RealmList()
                } else realm.where(AnnotationCollection::class.java).findFirst()
                collection!!.bookmarks
            } else AnnotationUtils.getHighlights(realm)
            // Bookmarks are removed from the collection's bookmark list; every other type is
            // removed from the list returned by AnnotationUtils.getHighlights.
            highlights.remove(annotation)
            Unit
        }
    }
}
