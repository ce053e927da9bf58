/*
 * Packs several unrelated two-argument callbacks into one function object. caseIndex picks the
 * branch, primary and secondary are fixed when the object is built, and p1 and p2 arrive at call
 * time. Each branch casts all four values to the types it expects, so a wrong pairing throws at
 * invoke time rather than at construction.
 */
package com.jalvinor.books.viewer.bridge

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import autodispose2.AutoDispose
import com.facebook.react.bridge.Promise
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.DownloadApi
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.iap.BillingResultWrapper
import com.jalvinor.books.viewer.common.iap.IapManager
import com.jalvinor.books.viewer.common.iap.ProductDetailsQueryConsumer
import com.jalvinor.books.viewer.common.viewModel.ViewModelCallback
import com.jalvinor.books.viewer.main.download.CompletableCallback
import com.jalvinor.books.viewer.main.download.SavedPathTransaction
import com.jalvinor.books.viewer.main.download.BooleanResultCallback
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.reader.ViewUtils
import expo.modules.updates.statemachine.DataEvent
import expo.modules.updates.statemachine.EmptyEvent
import expo.modules.updates.statemachine.TypedEvent
import expo.modules.updates.statemachine.UpdatesStateEventType
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.internal.functions.Functions
import app.library.LibraryRepository
import expo.modules.updates.statemachine.UpdateState
import transactions.MetadataUpdater

/**
 * Casts such as SingleEmitter<Boolean> and Pair<*, *> cannot be checked at runtime, hence the
 * suppression.
 */
@Suppress("UNCHECKED_CAST")
class BridgeLambda(private val caseIndex: Int, private val primary: Any?, private val secondary: Any?) : (Any?, Any?) -> Unit {

  override fun invoke(p1: Any?, p2: Any?) {
    // Any index other than 0 to 5 falls into the else branch, so an out-of-range index is not
    // rejected.
    when (caseIndex) {
      0 -> {
        return RNScreenManagerModule.onCashChargeLoginResult(
          primary as RNScreenManagerModule,
          secondary as Promise,
          p1 as Int,
          p2 as Intent?,
        )
      }
      1 -> {
        val isInited = p1 as Boolean
        p2 as BillingResultWrapper
        val callback = secondary as ViewModelCallback
        if (isInited) {
          val iapManager = primary as IapManager
          // The products request is disposed with the manager's lifecycle; on error the callback
          // still gets an empty list.
          StoreLegacyApi.iapService.getProducts()
            .to(AutoDispose.autoDisposable(iapManager.lifecycleSubject))
            .subscribe(
              ProductDetailsQueryConsumer(iapManager, callback),
              { IapManager.fetchProducts(callback, emptyList()) },
            )
        } else {
          // When billing is not initialised, no request is made and the callback gets an empty
          // list.
          IapManager.fetchProducts(callback, emptyList())
        }
        return Unit
      }
      2 -> {
        val emitter = p1 as CompletableEmitter
        val libraryRepository = p2 as LibraryRepository
        // Two separate CompletableCallback instances, both bound to the same emitter, serve as the
        // success and error callbacks of the async transaction.
        libraryRepository.realm.executeTransactionAsync(
          SavedPathTransaction(primary as String, secondary as String),
          CompletableCallback(emitter),
          CompletableCallback(emitter),
        )
        return Unit
      }
      3 -> {
        val emitter = p1 as CompletableEmitter
        val libraryRepository = p2 as LibraryRepository
        val bookId = primary as String
        val ownership = secondary as Pair<*, *>
        // Completion and errors are forwarded; disposing the emitter disposes the ownership update.
        emitter.setDisposable(
          libraryRepository.updateNewRentBookOwnership(bookId, ownership)
            .subscribe({ emitter.onComplete() }, { emitter.onError(it) }),
        )
        return Unit
      }
      4 -> {
        val emitter = p1 as SingleEmitter<Boolean>
        val libraryRepository = p2 as LibraryRepository
        val bookId = primary as String
        // A missing book is recorded to Crashlytics as a non-fatal exception, and the Single
        // succeeds with false instead of failing.
        val book = libraryRepository.getBook(bookId)
        if (book == null) {
          FirebaseCrashlytics.getInstance().recordException(java.lang.NullPointerException("onReceiveMetadata book == null"));
          emitter.onSuccess(false)
        } else {
          // A stored drmVersion of 0.0 counts as no DRM info, and then no change ever requires a
          // re-download.
          val emptyDrmInfo = book.drmVersion == 0.0
          val metadata = secondary as DownloadApi.DrmMetadata
          val drmTypeOrVerChanged = book.drmType != metadata.drmType
            || book.drmVersion != metadata.drmVer
          // Example: stored type A with version 1.0 and metadata type A with version 2.0 give
          // drmTypeOrVerChanged true, and since 1.0 is not 0.0, the result is true. With a stored
          // version of 0.0 the result is false whatever the metadata holds.
          val drmNeedReDownload = (!emptyDrmInfo && drmTypeOrVerChanged)
          // The flag is computed from the book before the transaction runs and is passed to both
          // callbacks.
          libraryRepository.realm.executeTransactionAsync(
            MetadataUpdater(24, bookId, metadata),
            BooleanResultCallback(emitter, drmNeedReDownload),
            BooleanResultCallback(emitter, drmNeedReDownload),
          )
        }
        return Unit
      }
      5 -> {
        val view = p1 as View
        val itemViewType = p2 as Int
        val tab = view.findViewById<TextView>(android.R.id.text1)
        // View type 1 gets the theme's selected color and is enabled only while books to remove
        // are selected. Any other type gets the unselected color and stays enabled.
        if (itemViewType == 1) {
          val outValue = TypedValue()
          (primary as Context).getTheme().resolveAttribute(R.attr.tab_selected_color, outValue, true)
          tab.setTextColor(outValue.data)
          // set tab enabled state by current edit action info.
          val editActionInfo = (secondary as LibraryFragment).viewModel.editActionInfo.getValue()!!
          LibraryFragment.setEnabledWithAlpha(tab, editActionInfo.isBooksToRemoveSelected)
        } else {
          tab.setTextColor(
            ViewUtils.getColor(
              ViewUtils.resolveAttrResId(
                R.attr.tab_unselected_color,
                tab.context,
              ),
              tab,
            ),
          )
          LibraryFragment.setEnabledWithAlpha(tab, true)
        }
        return Unit
      }
      else -> {
        val state = p1 as UpdateState?
        val isSuccess = p2 as Boolean
        val procedureContext = primary as expo.modules.updates.procedures.k_2
        val callback = secondary as expo.modules.updates.procedures.c_2
        // Success dispatches a DownloadComplete event. Otherwise a null state dispatches an empty
        // event and a non-null state dispatches its payload, and each path hands the callback a
        // different result object.
        if (isSuccess) {
          procedureContext.c(TypedEvent(UpdatesStateEventType.DownloadComplete, 2))
          callback.i_2(expo.modules.updates.m_2())
        } else if (state == null) {
          procedureContext.c(EmptyEvent())
          callback.i_2(expo.modules.updates.l_2())
        } else {
          procedureContext.c(DataEvent(state.payload))
          callback.i_2(expo.modules.updates.n_2(state))
        }
        return Unit
      }
    }

  }
}
