/*
 * Routes one-argument callbacks to many parts of the app (settings, login, library, reader, web
 * prompts, file picking, annotation sync), with one branch per integer tag. Each instance carries
 * two captured values, first and second, whose real types depend on the tag and are recovered by
 * casting when invoke runs. Most branches forward p, first and second to a static helper and
 * return its result, while the others act on views, activities or RxJava streams and end at the
 * shared Unit return. The branch for any tag above 25 rewrites the Annotation table in the Realm
 * passed as p.
 */
package app.viewer.dispatch2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JsPromptResult
import android.widget.EditText
import android.widget.Toast

import androidx.compose.animation.H_2
import androidx.compose.runtime.Z
import androidx.lifecycle.M_2

import autodispose2.AutoDispose

import app.login.SocialLoginActivity

import com.braze.BrazeUser
import com.braze.enums.Gender
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.internal.f4_2
import com.pspdfkit.ui.settings.components.SettingsComponentsKt
import com.reactnativecommunity.asyncstorage.next.f_2
import com.reactnativecommunity.asyncstorage.next.h_2
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.bridge.RNAccountManagerModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.ParcelableBookUnit
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.main.fragment.LibraryBaseFragment
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.activity.LastPageConsumer
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.activity.ReaderEventConsumer
import com.jalvinor.books.viewer.reader.activity.ReaderLazyProvider
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.bom.BomReader
import com.jalvinor.books.viewer.reader.KeyboardUtils
import com.jalvinor.books.viewer.reader.SelectionActionPopup
import com.jalvinor.books.viewer.reader.ScrollOffset
import com.jalvinor.books.rxbus.RxBus

import com.swmansion.rnscreens.A_2
import com.swmansion.rnscreens.F_2
import com.swmansion.rnscreens.Screen
import com.swmansion.rnscreens.ScreenFragment

import app.library.BookCleanupTask
import app.library.LibraryRepository

import expo.modules.core.logging.LogType
import expo.modules.fetch.ResponseState
import expo.modules.updates.logging.UpdatesErrorCode

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

import app.support3.ProxyTarget

import shelf.ShelfItem

import annotation.AnnotationUtils

import panel.BookActionView

import app.main.FileItem
import app.main.PushRegistrationFunctions

import sync.AnnotationFormatSync

import lifecycle.LifecycleProvider

import consumers.TaggedConsumer

// Single callback type whose behaviour is selected by [tag].
class DeleteNotesAction(
    val tag: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {

    /**
     * Every cast here is checked only when invoke runs, so building an instance with a tag whose
     * expected first/second types do not match fails with ClassCastException at call time. Generic
     * casts such as List or ArrayList are unchecked and fail later, when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        // Branches that do not return fall through to the final return Unit, so their caller
        // always gets Unit.
        when (tag) {
            0 -> {
                // Passes first, second and p to SettingsComponentsKt.d and returns its result.
                return SettingsComponentsKt.d(
                    first as () -> Unit,
                    second as Z<Boolean>,
                    p as f4_2
                )
            }
            1 -> {
                // p is the Long passed to buildLogEntry, after second and the fixed
                // UpdatesErrorCode.None and LogType.Timer values; the last argument is always
                // null.
                val it = p as Long
                return (first as ProxyTarget)
                    .buildLogEntry(
                        second as String,
                        UpdatesErrorCode.None,
                        LogType.Timer,
                        it,
                        null
                    )
            }
            2 -> {
                // p is cast only to check its type; its value is unused here and in the other
                // branches that cast it without assigning it.
                p as String
                val statusResponse = first as AccountApi.StatusResponse
                val url = statusResponse.url
                // With a null url nothing happens: no browser is opened and the activity is not
                // finished.
                if (url != null) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    second as SocialLoginActivity
                    // The browser intent is started before finish() so the activity is still live
                    // when it launches the view intent.
                    second.startActivity(intent)
                    second.finish()
                }
            }
            3 -> {
                // p is cast to a Continuation and forwarded with first and second to f_2.c, whose
                // result is returned.
                val sessionId = p as Continuation<Unit>
                return f_2.c(first as h_2, second as ArrayList<String>, sessionId)
            }
            4 -> {
                val it = p as String
                // Forwards the Activity, Promise and p string to showLogoutProgress and returns
                // its result.
                return RNAccountManagerModule.showLogoutProgress(first as Activity, second as Promise, it)
            }
            5 -> {
                val allItems = p as LibraryApi.Items
                // Forwards the module, Promise and fetched items to resolveUserBook and returns
                // its result.
                return RNLibraryManagerModule.resolveUserBook(
                    first as RNLibraryManagerModule,
                    second as Promise,
                    allItems
                )
            }
            6 -> {
                val it = p as String
                // Forwards the module, Promise and p string to onPasscodeResetConfirmed and
                // returns its result.
                return RNSettingsManagerModule.onPasscodeResetConfirmed(
                    first as RNSettingsManagerModule,
                    second as Promise,
                    it
                )
            }
            7 -> {
                // Unlike tag 6, the second argument here is an Activity rather than a Promise.
                val it = p as String
                return RNSettingsManagerModule.onTemporaryFilesDeleteConfirmed(
                    first as RNSettingsManagerModule,
                    second as Activity,
                    it
                )
            }
            8 -> {
                val library = p as LibraryRepository
                // Pairs each metadata entry with the element at the same index in second. A null
                // first throws at the !! check, and a second list shorter than first throws
                // IndexOutOfBoundsException; for example, 3 metadata entries with 2 items fail at
                // index 2.
                val dataList = (first as List<BookApi.Metadata>?)!!.mapIndexed { index, metadata ->
                    Pair(metadata, (second as List<*>)[index])
                }
                // Returns an unsubscribed Single, so the cleanup task does not run until the
                // caller subscribes.
                return Single.create(BookCleanupTask(library, dataList))
            }
            9 -> {
                p as String
                // The toast is shown only on a mobile connection; the download below is queued
                // either way.
                if (NetworkUtils.isMobileConnected()) {
                    Toast.makeText(
                        (first as BookActionView).context,
                        2132017738,
                        0
                    ).show()
                }
                val isValidParam = second as ArrayList<Book>
                // The count is zero for an empty list, and an empty list is still passed on to
                // enqueueBooks.
                val invalidateBookCount =
                    if (isValidParam.isEmpty()) 0 else isValidParam.count { !it.isValid }
                // If every book is invalid, nothing is queued and no error is recorded. If only
                // some are invalid, for example 1 of 3, an exception carrying both counts is
                // recorded and all 3 books, the invalid one included, are still queued.
                if (invalidateBookCount > 0) {
                    if (invalidateBookCount == isValidParam.size) return Unit
                    FirebaseCrashlytics
                        .getInstance()
                        .recordException(
                            IllegalStateException(
                                H_2.o(
                                    "다운로드 중지된 작품 다운로드 시작 중 오류 (", "/", ")",
                                    invalidateBookCount,
                                    isValidParam.size
                                )
                            )
                        )
                }
                DownloadManager.enqueueBooks(isValidParam)
            }
            10 -> {
                p as String
                val isValidParam = first as ArrayList<Book>
                // Uses the same invalid-book count as tag 9, but the book list comes from first
                // and the fragment from second.
                val invalidateBookCount =
                    if (isValidParam.isEmpty()) 0 else isValidParam.count { !it.isValid }
                // If every book is invalid, the branch returns without deleting. Otherwise, after
                // a partial-invalid report, the whole list, invalid books included, goes to
                // deleteBooks.
                if (invalidateBookCount > 0) {
                    if (invalidateBookCount == isValidParam.size) return Unit
                    FirebaseCrashlytics
                        .getInstance()
                        .recordException(
                            IllegalStateException(
                                H_2.o(
                                    "다운로드 중지된 작품 삭제 중 오류 (", "/", ")",
                                    invalidateBookCount,
                                    isValidParam.size
                                )
                            )
                        )
                }
                (second as BaseLibraryBooksFragment).viewModel.deleteBooks(isValidParam)
            }
            11 -> {
                val readingState = p as LibrarySharedViewModel.ReadingStateFilter
                // Forwards the fragment, sub bar and selected filter to
                // onReadingStateFilterChanged and returns its result.
                return LibraryFragment.onReadingStateFilterChanged(
                    first as LibraryFragment,
                    second as LibraryTopSubBar,
                    readingState
                )
            }
            12 -> {
                // p may be null. The third bind argument is true only when a book is present and
                // its isLocal is false.
                val book = p as Book?
                val isLocalBook = book != null && !book.isLocal
                val parent = second as LibraryBaseFragment
                (first as RecentBookBar).bind(
                    book,
                    parent.isRecentBookListButtonToBeShown,
                    isLocalBook
                )
                // The shared view model's recentBookShown receives true exactly when a book was
                // bound.
                parent.sharedViewModel.recentBookShown.k(book != null)
            }
            13 -> {
                val it = p as String
                // Forwards the fragment, the long-clicked shelf and p to
                // confirmShelfDeleteFromLongClick and returns its result.
                return LibraryShelvesFragment.confirmShelfDeleteFromLongClick(
                    first as LibraryShelvesFragment,
                    second as ShelfItem,
                    it
                )
            }
            14 -> {
                // A flag of exactly 2 selects the alternate filter; any other value, null
                // included, selects the default filter.
                val flag = p as Int?
                val sharedViewModel = second as LibrarySharedViewModel
                val filterToShow = if (flag == 2) {
                    sharedViewModel.alternateFilter
                } else {
                    sharedViewModel.defaultFilter
                }

                (first as M_2<Any?>).j(
                    filterToShow
                )
            }
            15 -> {
                p as String
                // The ScrollOffset event for the annotation is posted before the popup is
                // dismissed, and p is not used.
                val annotation = second as Annotation
                val u0 = ScrollOffset(
                    annotation,
                    12
                )
                val popup = first as SelectionActionPopup
                RxBus.post(u0)
                popup.dismiss()
            }
            16 -> {
                p as String
                val activity = first as MemoEditorActivity
                // The soft keyboard is hidden before the memo is saved with the string held in
                // second.
                KeyboardUtils.hideSoftInput(0, activity.getEditText())
                activity.saveMemo(second as String)
            }
            17 -> {
                // The provider in first is invoked even when p is null; only a non-null position
                // leads to a page lookup.
                val position = p as ReadingDataApi.Progress.Position?
                (first as ReaderLazyProvider).invoke()
                // The page lookup for the position's last location is disposed with the activity's
                // lifecycle. LastPageConsumer receives the page and ReaderEventConsumer receives
                // errors.
                position?.let {
                    (second as BaseReaderActivity).let { activity ->
                        activity
                            .pageController
                            .getPageByLocationStringAsync(position.syncData.lastPosition)
                            .to(AutoDispose.autoDisposable(LifecycleProvider.from(activity.lifecycle)))
                            .subscribe(
                                LastPageConsumer(activity, position),
                                ReaderEventConsumer(activity, 0)
                            )
                    }
                }
            }
            18 -> {
                p as String
                (first as BaseReaderActivity)
                    .openInBrowser(second as Uri)
            }
            19 -> {
                p as String
                (first as BomReader)
                    .annotationManager
                    .removeAnnotation(second as Annotation)
                return null
            }
            20 -> {
                val it = p as A_2
                // Returns false only when p is the element held in the ObjectRef, or is contained
                // in second's i, and its screen's activityState is not INACTIVE; in every other
                // case it returns true.
                return !((it === (first as Ref.ObjectRef<A_2>).element || it in (second as F_2).i) &&
                        (it as ScreenFragment).x().activityState != Screen.ActivityState.INACTIVE)
            }
            21 -> {
                val state = p as ResponseState
                // Returns whether the state is in the list, and calls the callback in second only
                // when it is.
                return (first as List<ResponseState>).contains(state).also {
                    if (it) (second as (ResponseState) -> Unit).invoke(state)
                }
            }
            22 -> {
                val gender = second as Gender
                val user = p as BrazeUser
                // Forwards the callback, gender and Braze user to BrazeReactBridgeImpl.U and
                // returns its result.
                return BrazeReactBridgeImpl.U(
                    first as Callback,
                    gender,
                    user
                )
            }
            23 -> {
                p as String
                (first as JsPromptResult).confirm(
                    (second as EditText).text.toString()
                )
            }
            24 -> {
                p as String
                (first as FileBrowserActivity).let {
                    val resultIntent = Intent()
                    // The result path is the chosen item's name resolved against the browser's
                    // current directory, made absolute, and returned with RESULT_OK before the
                    // activity finishes.
                    resultIntent.putExtra(
                        "path",
                        File(it.currentPath, (second as FileItem).name).absolutePath
                    )
                    it.setResult(Activity.RESULT_OK, resultIntent)
                    it.finish()
                }
            }
            25 -> {
                p as String
                (first as LibraryGroupBooksActivity).let {
                    // As in tag 9, the toast appears only on a mobile connection and does not stop
                    // the request below.
                    if (NetworkUtils.isMobileConnected()) {
                        Toast.makeText(
                            it,
                            2132017738,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    val unitId = (second as ParcelableBookUnit).id
                    // The unit's book ids are delivered on the main thread to a TaggedConsumer
                    // built from the unit id, the activity and 11. The subscription is disposed
                    // with the activity's lifecycle, and errors go to the shared error consumer.
                    LibraryApi.itemService
                        .getAllBookIdsInUnit(unitId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .to(AutoDispose.autoDisposable(LifecycleProvider.from(it.lifecycle)))
                        .subscribe(
                            TaggedConsumer(unitId, it, 11),
                            PushRegistrationFunctions.errorConsumer
                        )
                }
            }
            else -> {
                // Any tag outside 0 to 25 lands here, and p must be the Realm to write through;
                // first is the fetched annotation map and second supplies the format.
                val tx = p as Realm

                val annotationResults = tx.where(Annotation::class.java).l("id").findAll()

                // Local annotations that no longer exist in the fetched data are removed
                val list: MutableList<Annotation> = ArrayList()
                // Deletion checks every fetched id, whatever its format. Doomed annotations are
                // collected first and deleted in a second loop, so the results being iterated are
                // not altered mid-loop.
                for (annotation in annotationResults) {
                    val remoteData = first as LinkedHashMap<Long, ReadingDataApi.AnnotationData>
                    if (!remoteData.containsKey(annotation.id)) {
                        list.add(annotation)
                    }
                }
                for (annotation in list) {
                    annotation.deleteFromRealm()
                }

                val raw2 = LinkedHashMap<Long, ReadingDataApi.AnnotationData>()

                val source =
                    first as LinkedHashMap<Long, ReadingDataApi.AnnotationData>

                val raw2V2Filter = second as AnnotationFormatSync

                // Keeps only the fetched entries whose format equals the sync's format, in the
                // map's insertion order.
                val entryIterator = source.entries.iterator()
                while (entryIterator.hasNext()) {
                    val entry = entryIterator.next()
                    if (entry.value.format == raw2V2Filter.format) {
                        raw2[entry.key] = entry.value
                    }
                }

                // For example, fetched {1: format A, 2: format B}, sync format A and local ids {1,
                // 3}: local 3 is deleted above, local 1 is updated here, and no annotation is
                // created for id 2.
                val destination = raw2.entries

                // Each fetched annotation of this format updates the matching local one, or a new one
                for (entry in destination) {

                    val annotationId = entry.key
                    val annotationData = entry.value

                    var annotation = tx
                        .where(Annotation::class.java)
                        .equalTo("id", annotationId)
                        .findFirst()

                    // If no local annotation has the fetched id, the fetched position is converted
                    // for this format and an annotation with the same location and selected text
                    // range is reused. A new annotation is created only when neither lookup
                    // matches.
                    if (annotation == null) {
                        val (preProcessedLocation, preProcessedSelectedTextRange) = AnnotationUtils.convertPosition(
                            raw2V2Filter.format,
                            annotationData.type,
                            annotationData.location,
                            annotationData.selectedTextRange
                        )

                        val firstObject = tx
                            .where(Annotation::class.java)
                            .equalTo(
                                "location",
                                preProcessedLocation
                            ).equalTo(
                                "selectedTextRange",
                                preProcessedSelectedTextRange
                            ).findFirst()

                        annotation = firstObject ?: tx.createObject(Annotation::class.java)
                    }

                    annotation.updateWith(
                        annotationData
                    )
                }

                // Every Annotation left in the Realm, including ones not touched in this pass,
                // gets legacy set to false.
                tx
                    .where(Annotation::class.java)
                    .findAll()
                    .forEach {
                        it.setLegacy(false)
                    }
            }
        }
        return Unit
    }
}
