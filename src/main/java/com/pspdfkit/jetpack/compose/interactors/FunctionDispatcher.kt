/*
 * Maps an integer selector to one of many single-argument behaviours, so one class can serve as
 * many different function values. The constructor fixes kind, and each invoke call casts its
 * argument to the type that branch expects, so an argument of the wrong type throws
 * ClassCastException. Most branches forward to listener, author-formatting, settings or
 * error-handling helpers. A few carry their own logic: string case conversion, a library query and
 * a download filter. Branches run only for side effects return Unit, and kind 10 builds a kind-20
 * instance to act as its regex replacer.
 */
package com.pspdfkit.jetpack.compose.interactors

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerContext
import com.jalvinor.books.viewer.api.BookApi
import com.jalvinor.books.viewer.api.OAuth2Api
import com.jalvinor.books.viewer.api.RecommendationApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import com.jalvinor.books.viewer.api.RetryWithExponentialDelay
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule
import com.jalvinor.books.viewer.common.CommonDispatcher
import com.jalvinor.books.viewer.common.ErrorReporter
import com.jalvinor.books.viewer.common.FreeChargingStation
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.StringPatterns
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.main.SnackBarEvent
import com.jalvinor.books.viewer.main.download.DownloadManager
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.viewModel.BooksQueryState
import com.jalvinor.oauth2.AuthorizationFailedException
import errors.Throwables
import app.library.LibraryRepository
import logging.Logger
import okhttp3.Response
import java.util.Date
import java.util.Locale

/**
 * Single-argument callback whose behaviour is selected by [kind].
 */
class FunctionDispatcher(@JvmField val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> DefaultListeners.formElementCallback(p1 as FormElement)
        1 -> DefaultListeners.documentCallback(p1 as PdfDocument)
        2 -> DefaultListeners.errorCallback(p1 as Throwable)
        3 -> DefaultListeners.documentStateCallback(p1 as PdfDocument)
        4 -> DefaultListeners.documentUpdateCallback(p1 as PdfDocument)
        5 -> BookApi.Metadata.formatAuthor(p1 as BookApi.Metadata.Author)
        6 -> OAuth2Api.Companion.parseResponse(p1 as Response)
        7 -> RecommendationApi.RecommendationBook.formatAuthor(p1 as RecommendationApi.Author)
        8 -> ResourceBookApi.ResourceBook.formatAuthor(p1 as ResourceBookApi.Author)
        9 -> RetryWithExponentialDelay.handleError(p1 as Throwable)
        // Each separator match is passed to a kind-20 dispatcher. For example, if the regex
        // matches "_b" in "a_b", the result is "aB".
        10 -> {
            val s = p1 as String
            // Strips separators and upper-cases the following character
            StringPatterns.separatorRegex.replace(s, FunctionDispatcher(20) as (MatchResult) -> CharSequence)
        }
        11 -> RNSettingsManagerModule.handleSetting(p1 as String)
        12 -> RNSettingsManagerModule.handleSettingUpdate(p1 as String)
        13 -> RNSettingsManagerModule.handleSettingReset(p1 as String)
        // When true, installed packages are registered only if the external instance exists. When
        // false, the charging station state is reset.
        14 -> {
            if (p1 as Boolean) {
                if (co.vellezo.offerwall.VellezoInternal.getInstance() != null) {
                    co.vellezo.offerwall.VellezoInternal.registerInstalledPackages()
                }
            } else {
                FreeChargingStation.reset()
            }
            Unit
        }
        // When true, refresh runs with a null argument. When false, close receives a
        // CommonDispatcher built with kind 1.
        15 -> {
            if (p1 as Boolean) {
                FreeChargingStation.refresh(null)
            } else {
                FreeChargingStation.close(CommonDispatcher(1))
            }
            Unit
        }
        16 -> {
            p1 as Boolean
            Unit
        }
        17 -> {
            p1 as Boolean
            Unit
        }
        18 -> {
            p1 as Boolean
            Unit
        }
        // An authorization failure with code invalid_user, or a runtime exception wrapping an
        // InterruptedException, is dropped silently. Every other error is logged. It reaches
        // Crashlytics, wrapped in UnhandledException, only when findUnhandled returns a cause.
        19 -> {
            val e = p1 as Throwable
            if (e is AuthorizationFailedException && e.errorCode == "invalid_user") {
                Unit
            } else if (e is RuntimeException && e.cause is InterruptedException) {
                Unit
            } else {
                Logger.error(e, ErrorReporter::class.java)
                val reportable = Throwables.findUnhandled(e)
                if (reportable != null) {
                    FirebaseCrashlytics.getInstance().recordException(UnhandledException(reportable))
                }
                Unit
            }
        }
        // Removes every underscore and hyphen, then upper-cases with Locale.ENGLISH so the result
        // does not vary with the device locale. For example, "-x" becomes "X".
        20 -> {
            val result = p1 as MatchResult
            result.value.replace("_", "", false).replace("-", "", false).uppercase(Locale.ENGLISH)
        }
        // Finds books that either have a non-null invalidatedType or have an expDate before now.
        // The or() call must sit between the two conditions to join them, and findAll runs the
        // query at once.
        21 -> {
            val repository = p1 as LibraryRepository
            val query = repository.realm.where(Book::class.java)
            query.isNotNull("invalidatedType")
            query.or()
            val date = Date()
            query.lessThan("expDate", date)
            query.findAll()
        }
        // When true, posts an INFO snack bar event with the fixed message and the value 4. When
        // false, nothing is posted.
        22 -> {
            if (p1 as Boolean) {
                RxBus.post(
                    SnackBarEvent(
                        "\ub2e4\uc6b4\ub85c\ub4dc\ud560 \uc218 \uc788\ub294 \uc791\ud488\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.",
                        CustomSnackBar.Type.INFO,
                        4,
                    ),
                )
            }
            Unit
        }
        // A book passes only if it is valid, not invalidated, not downloaded and not among the ids
        // currently downloading. Because && short-circuits, the later checks are skipped once one
        // fails.
        23 -> {
            val book = p1 as Book
            book.isValid &&
                book.invalidatedType == null &&
                !book.isDownloaded &&
                !DownloadManager.downloadingBookIds.contains(book.bookId)
        }
        24 -> {
            if (p1 == null) throw NullPointerException()
            throw ClassCastException()
        }
        25 -> (p1 as BooksQueryState).query
        26 -> {
            if (p1 == null) throw NullPointerException()
            throw ClassCastException()
        }
        // Joins both components with a colon, so ("a", "b") gives "a:b". A component that is not a
        // String makes the cast throw.
        27 -> {
            val (first, second) = p1 as Pair<*, *>
            (first as String) + ":" + (second as String)
        }
        // Returns the author id as text.
        28 -> (p1 as ResourceBookApi.Author).authorId.toString()
        else -> {
            // Any kind outside 0 to 28 ends here. It dispatches with the current viewer context,
            // two nulls and 3, then returns Unit.
            RidibooksApp.dispatch(ViewerContext.current(), null, null, 3)
            Unit
        }
    }
}
