/*
 * Dispatches one click handler per integer action code, so a single listener class serves every
 * button on the share screen. Each code calls into ShareActivity to reset the background, switch
 * mode, close, start a share through ShareActionHandler, or open the gallery. The share and
 * gallery paths check storage permissions first, and request them with request codes 1 and 2 when
 * they are missing.
 */
package com.jalvinor.books.viewer.reader.activity

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import com.makeramen.roundedimageview.RoundedImageView
import permission.PermissionHelper

class ShareActivityClickListener(val activity: ShareActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                // Both the observable value and the persisted settings are reset so the two stay
                // in step. The cast below throws if this listener is attached to anything but a
                // RoundedImageView.
                activity.viewModel.let { viewModel ->
                    viewModel.backgroundImageNumber.value = 0
                    viewModel.settings.backgroundImageNumber = 0
                }
                activity.highlightSelectedThumbnail(v as RoundedImageView)
            }
            1 -> {
                activity.updateShareButtons()
                activity.registerReceiver(
                    activity.broadcastReceiver,
                    IntentFilter().apply {
                        addAction(Intent.ACTION_PACKAGE_ADDED)
                        addAction(Intent.ACTION_PACKAGE_REMOVED)
                        // Package broadcasts carry a package: data URI, so without this scheme the
                        // filter would match none of them.
                        addDataScheme("package")
                    }
                )
                activity.toggleMode()
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                activity.prepareShareUri(ShareActionHandler(activity, 3))
            }
            4 -> {
                activity.prepareShareUri(ShareActionHandler(activity, 4))
            }
            5 -> {
                // From Android 10 onward the write permission is never checked and sharing starts
                // at once. Below that, a missing grant sends a request instead of sharing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    activity.prepareShareUri(ShareActionHandler(activity, 0))
                } else {
                    PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)
                }
            }
            6 -> {
                activity.prepareShareUri(ShareActionHandler(activity, 5))
            }
            else -> {
                // Storage read permission is only needed below Android 13
                val permissions = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                } else {
                    emptyList()
                }).filter { !PermissionHelper.hasPermission(activity, it) }
                // On Android 13 and later the list is always empty, so the gallery opens without a
                // request.
                if (permissions.isEmpty()) {
                    activity.openGallery()
                } else {
                    ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 2)
                }
            }
        }
    }
}
