/*
 * Packs twenty-eight numbered deferred operations plus a default into one no-argument function
 * type. kind picks the branch in invoke, and the two untyped arguments are cast to whatever that
 * branch reads, so a caller must pass them in the order the branch expects. Kinds 3 to 7 and 9 to
 * 18 only forward to a static helper on an image pipeline builder, a camera fragment, Api or a
 * bridge module and return its result. The remaining branches work on library view models, log
 * files, serialization descriptors and activities directly and return Unit or a computed value.
 * The secondary constructor fixes kind 25 for log appends.
 */
package app.callbacks

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.ListView

import com.facebook.common.webp.WebpBitmapFactory
import com.facebook.imagepipeline.core.ImagePipelineExperiments
import com.facebook.imagepipeline.platform.PlatformDecoderOptions
import com.facebook.react.bridge.Promise
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.document.image.CameraImagePickerFragment
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.bridge.RNAppPushManagerModule
import com.jalvinor.books.viewer.bridge.RNConstantsModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.IntentHolder
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.BookUnit
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.activity.SplashActivity
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySearchedBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryViewModelAction
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteAdapter
import com.jalvinor.books.viewer.reader.tts.TtsChunkTransform
import descriptors.Descriptor
import descriptors.SerialKinds
import expo.modules.core.logging.e_2
import generated.EnumDescriptor
import generated.EnumSerializer
import generated.GeneratedDescriptor
import json.JsonFormat
import json.NameAliases
import app.viewer.zoom.LoginNavigator
import registry.ClassRegistry
import shelves.ShelfItem
import util.CursorUtil

import io.realm.RealmObject
import io.sentry.a1_2

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import kotlin.collections.CollectionsKt
import kotlin.collections.S_2
import kotlin.io.k_2
import kotlin.jvm.internal.Ref.IntRef

import kotlinx.serialization.json.internal.JsonException

/**
 * Deferred task taking up to two arguments; [kind] selects what runs on [invoke].
 */
class DeferredTask(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function0<Any?> {

    /**
     * Fixes kind 25, the log append, with logger as first and text as second. The transform
     * argument is not kept by the instance.
     */
    constructor(
        logger: e_2,
        text: String,
        transform: TtsChunkTransform
    ) : this(
        25,
        logger,
        text
    )

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // When the adapter has no rows, the list view's current empty view is set again. A
                // null second argument fails the !! only in this case.
                if ((first as ReadingNoteAdapter).getCount() == 0) {
                    val listView = second as ListView?
                    listView!!.setEmptyView(listView.emptyView)
                }
                return Unit
            }
            1 -> {
                ((first as ClassRegistry).entries as LinkedHashMap<Any?, Any?>).remove(second as Class<*>?)
                return Unit
            }
            2 -> {
                val serializer = first as EnumSerializer
                val serialName = second as String
                // Returns the serializer's descriptor when one is set. Otherwise it builds an
                // EnumDescriptor named serialName with one element per enum constant, named after
                // the constant and added in the order of values.
                var descriptor: GeneratedDescriptor? = serializer.descriptor as EnumDescriptor?
                if (descriptor == null) {
                    val values = serializer.values as Array<Enum<*>>
                    descriptor = EnumDescriptor(serialName, values.size)
                    for (e in values) {
                        descriptor.addElement(e.name, false)
                    }
                }
                return descriptor
            }
            3 -> {
                // Kinds 3 to 6 hand the builder and one nullable option to static helpers on
                // ImagePipelineExperiments.Builder and return whatever they return.
                return ImagePipelineExperiments.Builder.e(
                    first as ImagePipelineExperiments.Builder,
                    second as WebpBitmapFactory.WebpErrorLogger?
                )
            }
            4 -> {
                return ImagePipelineExperiments.Builder.b(
                    first as ImagePipelineExperiments.Builder,
                    second as ImagePipelineExperiments.ProducerFactoryMethod?
                )
            }
            5 -> {
                return ImagePipelineExperiments.Builder.G(
                    first as ImagePipelineExperiments.Builder,
                    second as WebpBitmapFactory?
                )
            }
            6 -> {
                return ImagePipelineExperiments.Builder.t(
                    first as ImagePipelineExperiments.Builder,
                    second as PlatformDecoderOptions?
                )
            }
            7 -> {
                return CameraImagePickerFragment.t(first as CameraImagePickerFragment, second as Context?)
            }
            8 -> {
                // Builds a launcher intent for MainActivity against the ViewerUtils instance. With
                // NEW_TASK, RESET_TASK_IF_NEEDED, CLEAR_TOP and SINGLE_TOP, an existing
                // MainActivity is brought forward instead of another being stacked. The action and
                // extras are copied from the holder's intent so the original request reaches
                // MainActivity.
                val intent = Intent.makeMainActivity(
                    ComponentName(
                        ViewerUtils.getInstance(),
                        MainActivity::class.java
                    )
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                val holder = second as IntentHolder
                (first as RidibooksApp).startActivity(
                    intent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .setAction(holder.intent.action)
                        .putExtras(holder.intent)
                )
                return Unit
            }
            9 -> {
                // Kinds 9 to 18 forward their two arguments unchanged to static helpers of Api and
                // the React Native bridge modules and return the helper's result.
                return Api.createService(first as Api?, second as Class<*>?)
            }
            10 -> {
                return Api.buildRetrofit(first as Api?, second as String?)
            }
            11 -> {
                return RNAppPushManagerModule.resolvePushPermission(
                    first as Promise,
                    second as RNAppPushManagerModule?
                )
            }
            12 -> {
                return RNConstantsModule.resolveUserAgent(
                    first as RNConstantsModule?,
                    second as Promise?
                )
            }
            13 -> {
                return RNLibraryManagerModule.resetBookDownloadState(
                    first as RNLibraryManagerModule?,
                    second as String?
                )
            }
            14 -> {
                return RNSettingsManagerModule.showTemporaryFilesDialog(
                    first as Activity?,
                    second as RNSettingsManagerModule?
                )
            }
            15 -> {
                return RNSettingsManagerModule.verifyOrSetupPasscode(
                    first as RNSettingsManagerModule?,
                    second as Promise?
                )
            }
            16 -> {
                return RNSettingsManagerModule.applyThemeMode(
                    first as Activity?,
                    second as IntRef?
                )
            }
            17 -> {
                return RNSettingsManagerModule.restartApp(
                    first as Activity?,
                    second as Intent?
                )
            }
            18 -> {
                val activity = first as Activity?
                val promise = second as Promise?
                return RNSettingsManagerModule.showRemoveAITTSDataDialog(activity, promise)
            }
            19 -> {
                // Resolves each id through the fragment's repository and skips ids it returns null
                // for. The selection is cleared and deletion started only when at least one book
                // was found, and with an empty id list the fragment is never touched. Example: for
                // ids a, b and c where only b is found, deleteBooks receives [b].
                val list = first as ArrayList<*>
                val books = ArrayList<Book>()
                val view = second as BaseLibraryBooksFragment?
                for (id in list) {
                    val book2 = view!!.getViewModel().getRepository().getBook(
                        id as String
                    )
                    if (book2 != null) {
                        books.add(book2)
                    }
                }
                if (books.isNotEmpty()) {
                    view!!.getViewModel().clearSelection()
                    view.getViewModel().deleteBooks(books)
                }
                return Unit
            }
            20 -> {
                val bookUnit = first as BookUnit
                // Proceeds only when the unit passes CursorUtil.isUnitValid and is still a valid
                // Realm object; otherwise nothing is done and nothing is logged.
                if (CursorUtil.isUnitValid(bookUnit)) {
                    if (RealmObject.isValid(bookUnit)) {
                        // When the check on books passes, the unit is logged to Crashlytics and a
                        // progress message is shown. The removal from repository.removeBooks is
                        // then paired with LibraryViewModelAction(viewModel, 1) and subscribed
                        // through helpers tied to viewModel.scope. When the check fails, an
                        // IllegalStateException carrying the unit id and title is recorded
                        // instead.
                        if (bookUnit.books.t()) {
                            FirebaseCrashlytics.getInstance()
                                .log("removeBookUnit " + bookUnit.id + " " + bookUnit.title)
                            val viewModel = (second as BaseLibraryBooksFragment).getViewModel()
                            viewModel.showProgress("선택된 작품을 삭제하는 중입니다...")
                            val repository = viewModel.getRepository()
                            val snapshot = bookUnit.books.o()
                            val removal = repository.removeBooks(snapshot)
                            val onFinally = LibraryViewModelAction(viewModel, 1)
                            val withFinally =
                                io.reactivex.rxjava3.internal.operators.completable.a_2(removal, onFinally, 1)
                            val converter = autodispose2.b_2.b(viewModel.scope)
                            val subscription: autodispose2.k_2 = a1_2(converter, 7, withFinally, false)
                            subscription.h()
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException(
                                    com.android.billingclient.api.a_2.u(
                                        "removeBookUnit failed: books.isValid.not() for ",
                                        bookUnit.id,
                                        " ",
                                        bookUnit.title
                                    )
                                )
                            )
                        }
                    }
                }
                return Unit
            }
            21 -> {
                val book = first as Book
                // Deletes only a book that is managed and still valid, passing it in a one-element
                // collection; any other book is ignored.
                if (book.isManaged && book.isValid) {
                    (second as BaseLibraryBooksFragment).getViewModel()
                        .deleteBooks(kotlin.collections.z_2.b(book))
                }
                return Unit
            }
            22 -> {
                // Selection mode reports the group-books view type, and otherwise the main view
                // type is returned.
                return if ((first as LibraryBooksViewModel).isSelectionMode()) {
                    (second as LibrarySharedViewModel).groupBooksViewType
                } else {
                    (second as LibrarySharedViewModel).mainViewType
                }
            }
            23 -> {
                // Clears isSearching and includeDownloaded and touches the filter drawer flag only
                // while pendingSync is false. It then replaces the results with a repository
                // search for the query in second and resets the page index to 0.
                val model =
                    first as LibrarySearchedBooksViewModel
                model.isSearching =
                    false
                model.includeDownloaded =
                    false
                val shared =
                    model.sharedViewModel
                if (!shared.pendingSync) {
                    shared.filterDrawerOpen.j(true)
                }
                model.setResults(
                    model.getRepository().searchBooks(
                        second as String, false
                    )
                )
                model.pageIndex.set(
                    0
                )
                return Unit
            }
            24 -> {
                val model =
                    first as LibraryShelvesViewModel
                val shelves =
                    model.shelvesView.d()!! as Iterable<*>
                // Keeps only the ShelfItem elements of the shelves view, which must be non-null,
                // so the index counts ShelfItems alone.
                val shelfItems = ArrayList<ShelfItem>()
                for (element in shelves) {
                    if (element is ShelfItem) {
                        shelfItems.add(element)
                    }
                }
                val shelfId =
                    second as String?
                val iterator = shelfItems.iterator()
                // Linear search for the first shelf whose id equals shelfId, leaving i at -1 when
                // none matches. Example: for ids a, b and c, shelfId b gives 1 and z gives -1. A
                // -1 is logged and still stored as the selected index.
                var i = 0
                while (true) {
                    if (!iterator.hasNext()) {
                        i = -1
                        break
                    }
                    if (iterator.next().id == shelfId) {
                        break
                    }
                    i++
                }
                if (i < 0) {
                    FirebaseCrashlytics.getInstance()
                        .log("책장 보기 - newIndex=$i")
                }
                model.sharedViewModel.selectedShelfIndex.j(i)
                return Unit
            }
            25 -> {
                val logger =
                    first as e_2?
                val text =
                    second as String?

                // Appends the line to the log file, starting a new line when the file is not empty.
                try {
                    logger!!.b()
                    val size =
                        logger.c()
                    // With a non-empty file, the template turns a null text into the word null.
                    // With an empty file, a null text reaches string!! and throws
                    // NullPointerException, which neither catch clause handles.
                    var string = text
                    if (size != 0L) {
                        string = "\n$string"
                    }
                    k_2.c(
                        File(logger.a),
                        string!!,
                        Charset.defaultCharset()
                    )
                } catch (e: IOException) {
                    // Both IOException and Error end here without being rethrown, so invoke
                    // returns Unit either way.
                    Error(e)
                } catch (ignored: Error) {
                }
                return Unit
            }
            26 -> {
                val descriptor = first as Descriptor
                val format = second as JsonFormat
                // Maps every alternative name from a NameAliases annotation to the index of its
                // element. The map is a LinkedHashMap, so names keep the order in which they were
                // added.
                val map: MutableMap<String, Int> = LinkedHashMap()
                kotlinx.serialization.json.internal.i.o(descriptor, format)
                val count = descriptor.getElementCount()
                for (index in 0 until count) {
                    val aliasesList = ArrayList<Any?>()
                    for (o in descriptor.getElementAnnotations(index) as Iterable<*>) {
                        if (o is NameAliases) {
                            aliasesList.add(o)
                        }
                    }
                    // Only the NameAliases value that m0 picks from the collected ones supplies
                    // names, and elements without one add nothing.
                    val aliases = CollectionsKt.m0(aliasesList) as NameAliases?
                    if (aliases != null) {
                        val names = aliases.names()
                        if (names != null) {
                            for (name in names) {
                                val target = if (descriptor.getKind() == SerialKinds.ENUM) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // A name already mapped, whether on this element or an earlier
                                // one, throws JsonException calling it an enum value or a property
                                // according to the descriptor's kind. Example: element 0 with
                                // names x and y, followed by element 1 with y, fails on y.
                                if (map.containsKey(name)) {
                                    throw JsonException(
                                        "The suggested name '" + name + "' for " + target + " " +
                                            descriptor.getElementName(index) + " is already one of the names for " +
                                            target + " " +
                                            descriptor.getElementName((S_2.e(name, map) as Number).toInt()) +
                                            " in " + descriptor
                                    )
                                }
                                map[name] = index
                            }
                        }
                    }
                }
                // When no element has aliases, callers get the S_2.d() value instead of the empty
                // LinkedHashMap.
                return if (map.isEmpty()) S_2.d() else map
            }
            27 -> {
                com.bumptech.glide.d_2.y(first as LoginNavigator)
                // Posts ConcreteMarker on RxBus and, when a book list is given, requests its
                // download; a null list only posts the marker.
                RxBus.post(ConcreteMarker())
                val list2 = second as List<Book?>?
                if (list2 != null) {
                    DownloadManager.requestDownload(list2)
                }
                return Unit
            }
            else -> {
                val intent = second as Intent?
                val activity = first as SplashActivity
                // Starts the given intent from the splash activity and then finishes the splash,
                // so back navigation does not return to it.
                activity.startActivity(intent)
                activity.finish()
                return Unit
            }
        }
    }
}
