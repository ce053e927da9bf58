/*
 * Reacts to the reader view model's book-loading state on the activity. Loading frees the
 * orientation and shows a progress dialog that cannot be cancelled and keeps the screen on. Loaded
 * closes the dialog and, for a valid book on a live activity, applies orientation, toolbar and
 * theme, runs queued callbacks, starts bus subscriptions and logs the open. Dropped closes the
 * dialog and then either asks the user about a changed DRM book or shows the error and finishes.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.Analytics
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.viewModel.BookDataState
import importer.ExecutorHolder
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

class BookDataObserver(
  private val activity: BaseReaderActivity
) : Observer<BookDataState> {
  override fun onChanged(it: BookDataState) {
    with(activity) {
      when (it) {
        BookDataState.Uninitialized -> Unit
        BookDataState.Loading -> {
          // Orientation stays free while loading; Loaded re-applies any lock from settings.
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
          progressDialog = ProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            // Null number and percent formats hide the progress text and leave only the bar, whose
            // range is 0 to 10000.
            setProgressNumberFormat(null)
            setTitle("작품을 불러오는 중입니다...")
            setMessage("")
            max = 10000
            window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setProgressPercentFormat(null)
            show()
          }
        }
        BookDataState.Loaded -> {
          progressDialog?.let { com.bumptech.glide.d_2.y(it) }
          if (!isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            when {
              !book.isValid -> finish()
              else -> {
                if (settings.isRotationLocked) {
                  requestedOrientation = settings.fixedOrientation
                } else {
                  requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }

                needsRemoteSync = true

                setupToolbar()
                applyTheme()

                // Callbacks queued before the book was ready run once here and are then cleared,
                // so none runs twice.
                pendingCallbacks.forEach(Runnable::run)
                pendingCallbacks.clear()

                // Only a remote book whose cover file is not yet on disk fetches its cover.
                if (!book.isLocal && !book.coverImageFile.exists()) {
                  ExecutorHolder.fetchCoverImage(this, book, null)
                }

                // The book counts as opened now.
                bookRepository.executeTransaction { bookRepository.getBook(bookId2)?.lastOpenDate = java.util.Date() }

                // Bus subscriptions are bound to ON_DESTROY, so they are disposed when the
                // activity is destroyed.
                initRxBusSubscription(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))

                // The book id is recorded as opened only when the analytics call returns true.
                if (Analytics.afterSubscribing(bookId2, "open", getAnalyticsParams())) {
                  Analytics.openedBookIds.add(bookId2)
                }
                RxBus.post(AnalyticsEvents.LogEvent.ReaderEventFactory.initialTheme(settings.colorTheme))
              }
            }
          }
          // This is set even when the activity is finishing or the book is invalid, so remote-sync
          // readiness does not depend on the setup above.
          isRemoteSyncReady = true
        }
        BookDataState.Dropped -> {
          progressDialog?.let { com.bumptech.glide.d_2.y(it) }
          val messageResId = readerViewModel.errorMessageResId
          // Only the changed-DRM message gets the two-button dialog, whose handlers take the next
          // step. Every other error is shown as a toast and the reader closes.
          if (messageResId == R.string.reader_drm_book_maybe_changed) {
            RidiDialog(this).apply {
              setTitle(resources.getString(messageResId))
              addButton("아니오", ButtonStyle.NORMAL, onClick = ZoomUpdateListenerHolder(this@with, 2))
              addButton("예", ButtonStyle.SUGGESTION, onClick = ZoomUpdateListenerHolder(this@with, 3))
              show()
            }
          } else {
            ToastHelper.showToast(Toast.makeText(this, messageResId, Toast.LENGTH_LONG))
            finish()
          }
        }
        else -> Unit
      }
    }
  }
}
