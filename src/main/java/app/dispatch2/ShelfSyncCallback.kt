/*
 * Receives a file download result, two document callbacks and a p0-driven update (j), each acting
 * on the shelf list passed in. The first three hand that list and their argument straight to
 * static helpers. j rewrites the stored ShelfCollection so its shelves are exactly this list, then
 * deletes every Shelf left outside it and every ShelfBook with no shelves.
 */
package app.dispatch2

import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.pspdfkit.internal.Fb_2
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.library.models.ShelfCollection

import io.realm.ImportFlag
import io.realm.c0_2
import io.realm.d0_2

import java.io.File

class ShelfSyncCallback(val shelves: List<Shelf>) :
    FileDownloadTask.Callback,
    Fb_2.d_2,
    Fb_2.c_2,
    c0_2
{
    override fun onComplete(p0: File?) {
        ModelManager.TaskHandler.Companion.b(shelves, p0)
    }

    override fun a(p0: Fb_2.b_2?) {
        PdfFragment.L(shelves, p0)
    }

    override fun a(p0: DocumentView?) {
        PdfFragment.R0(shelves, p0)
    }

    override fun j(p0: d0_2?) {
        // Both !! throw if p0 is null or no collection is found, stopping before anything is
        // changed.
        val shelfCollection = p0!!.x1(ShelfCollection::class.java).h()!! as ShelfCollection
        shelfCollection.shelves.clear()

        shelves.forEach {
            // CHECK_SAME_VALUES_BEFORE_SET makes the import skip fields whose values are
            // unchanged; the returned copy, not it, is what gets linked.
            shelfCollection.shelves.add(p0.a1(it, ImportFlag.CHECK_SAME_VALUES_BEFORE_SET))
        }

        // Remove shelves that are no longer part of the collection
        p0.x1(Shelf::class.java).g().a().forEach {
            if(!shelfCollection.shelves.contains(it)) {
                it.deleteFromRealm()
            }
        }

        // Remove books that no longer belong to any shelf
        p0.x1(ShelfBook::class.java).g().a().forEach {
            if(it.shelves.isEmpty()) {
                it.deleteFromRealm()
            }
        }
    }
}
