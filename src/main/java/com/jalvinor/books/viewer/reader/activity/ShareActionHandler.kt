/*
 * Performs one share-screen action each time it is invoked, and the type of value depends on the
 * action. Saving and sharing take a Uri, the background branch takes an Int, the script branch
 * takes a String, and the style refresh ignores value. Saving copies the image into MediaStore
 * under a generated name and reports the outcome with a toast. Sharing either sends an ACTION_SEND
 * intent or opens a Facebook ShareDialog. The remaining branches update the activity's view model
 * settings, its background or its display WebViews. A value of the wrong type throws
 * ClassCastException at the cast.
 */
package com.jalvinor.books.viewer.reader.activity

import analytics.AnalyticsLogger
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callbacks used by [ShareActivity]; [action] selects the work:
 * 0 save image, 1 display style, 2 background image, 3 Instagram, 4 Facebook, 5 more, else JavaScript.
 */
class ShareActionHandler(
    private val activity: ShareActivity,
    private val action: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            // Save image
            0 -> {
                val imageUri = value as Uri
                runCatching {
                    val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREAN)
                    var title = activity.intent.getStringExtra("title") ?: ""
                    // Titles over 40 characters are cut down. The head keeps the first 31
                    // characters (40 - 3 - 5 - 1) and the tail keeps the last 6, each trimmed. So
                    // a 50-character title becomes 31 + "..." + 6 = at most 40 characters.
                    if (title.length > 40) {
                        val ellipsis = "..."
                        val head = title.substring(0, 40 - ellipsis.length - 5 - 1).trim()
                        val tail = title.substring(title.length - 5 - 1).trim()
                        title = head + ellipsis + tail
                    }
                    // The author part is limited to its first 10 characters.
                    val description = (activity.intent.getStringExtra("author") ?: "").take(10).trim()
                    // The name is built as timestamp-title-author. Each of the characters \ / : *
                    // ? " < > | is then replaced with an underscore, because file names cannot
                    // contain them.
                    val displayName =
                        "${df.format(Date())}-$title-$description".replace("[\\\\/:*?\"<>|]".toRegex(), "_") + ".png"

                    val contentValues = ContentValues().apply {
                        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName)
                        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android Q and later, IS_PENDING=1 keeps the new entry hidden from
                            // other apps until the copy finishes.
                            put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
                        }
                    }
                    // If insert returns null, the !! throws, and the failure branch shows the
                    // failure toast.
                    val outputUri = activity.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues,
                    )!!
                    activity.contentResolver.openFileDescriptor(outputUri, "w", null)?.use { pfd ->
                        java.io.FileOutputStream(pfd.fileDescriptor).use { fos ->
                            activity.contentResolver.openInputStream(imageUri).use { input ->
                                input!!.copyTo(fos)
                            }
                        }
                    }
                    // Clearing the values makes the update below change only IS_PENDING.
                    contentValues.clear()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Setting IS_PENDING to 0 publishes the finished image.
                        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                        activity.contentResolver.update(outputUri, contentValues, null, null)
                    } else {
                        // A failed media scan does not fail the save.
                        runCatching {
                            @Suppress("DEPRECATION")
                            val picturesDir =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            // Sends a scan request for the first three files in the public
                            // Pictures directory, in the order set by LastModifiedComparator.
                            picturesDir?.listFiles()?.sortedWith(LastModifiedComparator())?.take(3)?.forEach { file ->
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                                    data = Uri.fromFile(file)
                                }
                                activity.sendBroadcast(intent)
                            }
                        }
                    }
                }.onSuccess {
                    Toast.makeText(activity, "내 기기에 저장되었습니다.", Toast.LENGTH_SHORT).show()
                }.onFailure {
                    // A storage-full failure gets its own message. Only other failures are
                    // recorded to Crashlytics.
                    if (AnalyticsLogger.isStorageFull(it)) {
                        Toast.makeText(activity, "내 기기에 저장 공간이 부족합니다.", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, "내 기기에 저장하지 못했습니다.", Toast.LENGTH_LONG).show()
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                }
            }

            // Display style
            1 -> {
                with(activity.viewModel) {
                    // Each setting is written back with its current value, so its setter runs
                    // again without changing the value.
                    backgroundImageNumber.value = backgroundImageNumber.value
                    textSize.value = textSize.value
                    textFont.value = textFont.value
                    textColor.value = textColor.value
                    lineBreak.value = lineBreak.value
                }
                // The !! throws if no background number is set.
                val bgImageNumber = activity.viewModel.backgroundImageNumber.value!!
                activity.applyBackground(bgImageNumber)
            }

            // Background image
            2 -> {
                val num = value as Int
                activity.applyBackground(num)
            }

            // Instagram
            3 -> {
                val imageUri = value as Uri
                runCatching {
                    // Opening and closing a descriptor checks that the URI is readable before
                    // Instagram is started. That error, or an ActivityNotFoundException when no
                    // Instagram app can handle the intent, is recorded instead of thrown.
                    activity.contentResolver.openFileDescriptor(imageUri, "r")?.close()
                    val intent =
                        Intent(Intent.ACTION_SEND).setType(activity.contentResolver.getType(imageUri))
                            .setPackage("com.instagram.android")
                            .putExtra(Intent.EXTRA_STREAM, imageUri)
                    activity.startActivity(intent)
                }.onFailure {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }

            // Facebook
            4 -> {
                val imageUri = value as Uri
                val dialog = ShareDialog(activity)
                // The callback reports results through activity.callbackManager. Success and
                // cancel do nothing, and only errors are recorded.
                dialog.registerCallback(activity.callbackManager, object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result) = Unit
                    override fun onCancel() = Unit
                    override fun onError(error: FacebookException) = FirebaseCrashlytics.getInstance().recordException(error)
                })
                // The photo is given the content Uri as its image URL.
                val imagePost = SharePhoto.Builder().setImageUrl(imageUri).build()
                val content = SharePhotoContent.Builder().addPhoto(imagePost).build()
                dialog.show(content)
            }

            // More
            5 -> {
                val imageUri = value as Uri
                // A blank line separates the optional text (the memo) from the default text (the
                // link) only when that text is not empty.
                val prefix = (activity.intent.getStringExtra("memo") ?: "").let { if (it.isEmpty()) it else it + "\n\n" }
                val intent = Intent(Intent.ACTION_SEND).setType(activity.contentResolver.getType(imageUri))
                    .putExtra(Intent.EXTRA_STREAM, imageUri)
                    .putExtra(Intent.EXTRA_TEXT, prefix + (activity.intent.getStringExtra("url") ?: ""))
                // The chooser lets the user choose any app that accepts ACTION_SEND for this MIME
                // type.
                activity.startActivity(Intent.createChooser(intent, "공유"))
            }

            // JavaScript
            else -> {
                // A null script throws at the !! below, but only if there is at least one display
                // WebView.
                val script = value as String?
                for (displayWebView in activity.getDisplayWebViews()) {
                    // The callback is null, so the script's return value is discarded.
                    displayWebView.evaluateJavascript(script!!, null)
                }
            }
        }
    }
}
