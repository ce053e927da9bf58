/*
 * Runs one of fourteen actions picked by powerLevel, casting heroesList and spin to the argument
 * types that action needs. Codes 0 to 7 pass both values to a static call. Codes 8 to 12 drive
 * dialogs, view models and snack bar messages. Every other code, negative ones included, starts an
 * asynchronous write on the sync repository's realm. A code paired with the wrong argument types
 * fails with ClassCastException only when run executes, not when the task is built.
 */
package document.save

import android.net.Uri
import app.callbacks.DeferredTask
import com.facebook.react.bridge.ReadableArray
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.formatters.DocumentJsonFormatter
import com.pspdfkit.document.office.OfficeToPdfConverter
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.internal.T7_2
import com.pspdfkit.internal.ui.dialog.signatures.f_2
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.outline.DefaultBookmarkAdapter
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.RequestBooksEvent
import com.jalvinor.books.viewer.main.RequestMetadataEvent
import com.jalvinor.books.viewer.main.SnackBarMessage
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesSnackAction
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import functions.BackgroundTask
import kotlin.jvm.internal.Ref
import notes.DeleteNotesAction
import snackbar.SnackAction
import sync.LibraryBooksSync
import sync.SyncCallback
import sync.SyncTransaction
import java.io.File
import java.io.OutputStream

class PdfActionTask(val powerLevel: Int, val heroesList: Any?, val spin: Any?) :
    BackgroundTask {
    override fun run() {
        // Nothing here catches, so an exception from a cast or from a called method goes to
        // whoever runs the task.
        when (powerLevel) {
            0 -> DocumentJsonFormatter.c(
                heroesList as PdfDocument,
                spin as DataProvider
            )

            1 -> DocumentJsonFormatter.a(
                heroesList as PdfDocument,
                spin as OutputStream
            )

            2 -> OfficeToPdfConverter.a(
                heroesList as OfficeToPdfConverter,
                spin as File
            )

            3 -> DefaultBookmarkAdapter.a(
                heroesList as DefaultBookmarkAdapter,
                spin as Bookmark
            )

            4 -> f_2.k(
                heroesList as f_2,
                spin as Uri
            )

            5 -> DocumentView.h(
                heroesList as T7_2,
                spin as PdfFragment
            )

            // Unlike the other forwarding codes, this call takes spin first and heroesList second.
            6 -> DocumentView.i(
                spin as List<Nothing>,
                heroesList as DocumentView
            )

            7 -> RNLibraryManagerModule.insertSelectedBooks(
                heroesList as ReadableArray,
                spin as RNLibraryManagerModule
            )

            // Both values may be null: a null dialog is not dismissed and a null callback is not
            // invoked, and the callback always runs after the dismiss.
            8 -> {
                (heroesList as RidiDialog?)?.dismiss()
                (spin as Function0<*>?)?.invoke()
            }

            // The snack action runs before the books are reloaded, and both casts are non-null, so
            // a null in either slot throws.
            9 -> {
                (heroesList as LibraryShelvesSnackAction).invoke()
                (spin as LibraryApiBooksViewModel).reloadBooks()
            }

            10 -> {
                // A null shelf skips the selection update but still posts the success message.
                val shelf = heroesList as Shelf?
                if (shelf !== null) {
                    spin as LibrarySharedViewModel
                    // The stored index is the list position plus one, so a shelf at position 2
                    // stores 3, and a shelf missing from shelves() gives indexOf -1 and stores 0.
                    spin.selectedShelfIndex.j(spin.shelves().indexOf(shelf) + 1)
                }
                RxBus.post(
                    SnackBarMessage(
                        "책장 이름을 변경했습니다.",
                        CustomSnackBar.Type.SUCCESS
                    )
                )
            }

            11 -> {
                // The books and metadata reload requests are posted before the mode is reset and
                // before the message is built.
                RxBus.post(RequestBooksEvent())
                RxBus.post(RequestMetadataEvent())
                heroesList as LibraryShelvesViewModel
                heroesList.setMode(null)
                // The !! throws NullPointerException when the shared view model holds no selected
                // shelf index.
                val selectedIndex = heroesList.sharedViewModel.selectedShelfIndex.d()!!
                // The verb in the message depends on whether isMoveSelection treats the current
                // selected index as a move.
                val action = if (LibrarySharedViewModel.isMoveSelection((selectedIndex as Number).toInt())) {
                    "이동"
                } else {
                    "추가"
                }
                // The snack action carries a deferred task built from the view model and spin, so
                // spin must be a String for this code.
                RxBus.post(
                    SnackBarMessage(
                        "선택한 작품을 책장에 ${action}했습니다.",
                        CustomSnackBar.Type.SUCCESS,
                        SnackAction("책장 보기", DeferredTask(24, heroesList, spin as String))
                    )
                )
            }

            // The Ref's element is read when the task runs, so the action gets whatever value was
            // assigned after the task was created.
            12 -> (heroesList as DeleteNotesAction).invoke((spin as Ref.ObjectRef<*>).element)
            else -> {
                // spin must be an ArrayList here, and the transaction and both callbacks are all
                // bound to the same sync object.
                val coordination = heroesList as LibraryBooksSync
                val repository = coordination.repository
                repository.realm.executeAsync(
                    SyncTransaction(5, coordination, spin as ArrayList<*>),
                    SyncCallback(coordination, 3),
                    SyncCallback(coordination, 4)
                )
            }
        }
    }
}
