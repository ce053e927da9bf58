/*
 * Turns a user-picked image into two custom background files, a 1200x1200 square crop and a
 * 1200x1600 vertical crop, and stores their paths in the activity's recent settings. It then adds
 * and clicks the custom thumbnail on the main thread. Any failure in decoding or saving is caught
 * and logged. The final main-thread call runs whether or not the work succeeded.
 */
package com.jalvinor.books.viewer.reader.activity

import android.graphics.ImageDecoder
import android.media.ThumbnailUtils
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.CursorUtil
import app.viewer.zoom.LoginNavigator

class ShareActivityHandlePhotoUriClosure(
    private val activity: ShareActivity,
    private val selectedImageUri: Uri,
    private val progressDialog: LoginNavigator
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // A software allocator keeps the decoded pixels in ordinary memory so the bitmap can
            // be cropped and written. The source is decoded again for the second size because
            // OPTIONS_RECYCLE_INPUT frees each decoded bitmap once its crop is made.
            activity.contentResolver.let { contentResolver ->
                ThumbnailUtils.extractThumbnail(
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, selectedImageUri), { decoder, _, _ -> decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE }),
                    1200, 1200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                ).apply {
                    activity.recentSettings.customSquareBackgroundImagePath = activity.saveBitmapToFile(this, "custom", "_square").path
                    recycle()
                }
            }
            // extractThumbnail scales the image to cover the target and then center-crops it: a
            // 3000x2000 photo becomes 2400x1600, and its middle 1200 columns are kept.
            activity.contentResolver.let { contentResolver ->
                ThumbnailUtils.extractThumbnail(
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, selectedImageUri), { decoder, _, _ -> decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE }),
                    1200, 1600, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                ).apply {
                    activity.recentSettings.customVerticalBackgroundImagePath = activity.saveBitmapToFile(this, "custom", "_vertical").path
                    recycle()
                }
            }
            // View calls must run on the main thread; performClick fires the thumbnail's click
            // listener as if it were tapped.
            withContext(Dispatchers.Main) {
                activity.addCustomThumbnail()
                activity.thumbnailView.performClick()
            }
        }.onFailure { exception ->
            if (exception is SecurityException) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } else {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
            CursorUtil.logException(exception, scope.javaClass)
        }
        withContext(Dispatchers.Main) { com.bumptech.glide.d_2.y(progressDialog) }
    }
}
