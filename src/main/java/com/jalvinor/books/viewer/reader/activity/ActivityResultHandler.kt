/*
 * Takes the result of a launched activity and acts on the screen held in target. For kind 0 it
 * takes the picked image URI, shows a progress dialog and hands both to a closure that runs on the
 * IO dispatcher. For other kinds it reloads that screen's WebView, but only on RESULT_OK. The
 * target is cast to the screen type that matches kind, so a mismatched pair throws
 * ClassCastException.
 */
package com.jalvinor.books.viewer.reader.activity

import android.app.Activity
import android.view.KeyEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AppUtils

/**
 * Activity result handler for [ShareActivity], [ReviewActivity], [SerialCommentsActivity];
 * [kind] 0 is share, 1 is review, anything else is serial comments.
 */
class ActivityResultHandler(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                // A result without an Intent or without a URI ends the handling here, before any
                // dialog appears.
                val selectedImageUri = result.data?.data ?: return
                val shareActivity = target as ShareActivity
                FirebaseCrashlytics.getInstance().log("selectedImageUri=$selectedImageUri")
                val progressDialog = AppUtils.showProgressDialog(shareActivity, "이미지를 가져오는 중입니다...", 0)
                // The dialog goes into the closure and this method never dismisses it. The new
                // CoroutineScope is not bound to the activity's lifecycle.
                CoroutineScope(Dispatchers.IO).launch(
                    block = ShareActivityHandlePhotoUriClosure(shareActivity, selectedImageUri, progressDialog),
                )
            }

            1 -> {
                // Any result code other than RESULT_OK leaves the review page as it is.
                val isLoggedIn = result.resultCode == Activity.RESULT_OK
                if (isLoggedIn) {
                    val reviewActivity = target as ReviewActivity
                    // Clear first and re-request the WebView content.
                    reviewActivity.webView.loadUrl("about:blank")
                    reviewActivity.loadInitialUrl()
                }
            }

            else -> {
                // Same rule as the review branch: only RESULT_OK causes a reload.
                val isLoggedIn = result.resultCode == Activity.RESULT_OK
                if (isLoggedIn) {
                    val serialCommentsActivity = target as SerialCommentsActivity
                    // Clear first and re-request the WebView content.
                    serialCommentsActivity.webViewFragment.webView.loadUrl("about:blank")
                    serialCommentsActivity.loadInitialUrl()
                }
            }
        }
    }
}
