/*
 * Runs one of many unrelated deferred actions from a single Runnable type, choosing the action by
 * kind and casting the stored object it to the type that action needs. Most kinds pass it to one
 * static helper or call one method on it. Kind 2 is the only long branch: it compares the
 * semantics nodes held by its manager with the ones saved on the previous pass, reports text that
 * changed, then saves the current nodes for the next pass. No state is shared between kinds, and
 * each instance runs the same action every time run is called.
 */
package app.passcode

import android.os.Bundle
import android.webkit.WebView
import androidx.collection.x
import androidx.compose.material.ripple.m_2
import androidx.compose.ui.platform.H0_2
import androidx.compose.ui.platform.I0_2
import androidx.compose.ui.semantics.l_2
import androidx.compose.ui.semantics.p_2
import androidx.compose.ui.semantics.r_2
import androidx.compose.ui.semantics.u_2
import androidx.fragment.app.FragmentManager
import app.animation.AnimationLayer
import app.errors.NullCheckErrors
import app.io.StreamUtils
import app.signin.AppleSignInCallback
import co.vellezo.offerwall.ui.base.brandlist.BrandListFragment
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import com.airbnb.lottie.s_2
import com.appsflyer.AFLogger
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.FlushReason
import com.facebook.appevents.UserDataStore
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.bolts.CancellationTokenSource
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.imagepipeline.backends.okhttp3.`OkHttpNetworkFetcher$fetchWithRequest$1`
import com.facebook.internal.FacebookWebFallbackDialog
import com.facebook.internal.FetchedAppGateKeepersManager
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.FileLruCache
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.ToolTipPopup
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import com.jalvinor.books.viewer.common.activity.socialLogin.AppleLoginActivity
import com.jalvinor.books.viewer.common.fragment.AppleSignInDialogFragment
import com.swmansion.worklets.AndroidUIScheduler
import okhttp3.Call
import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * kind is fixed at construction, so every run of an instance takes the same branch. it must be of
 * the type that branch casts to, or run throws. Only kind 3 accepts a null it; every other branch
 * fails on null.
 */
class DispatchRunnable(val it: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Values 0 to 28 have their own branch. Any other value, negative or above 28, goes to the
        // ToolTipPopup branch at the end.
        when (this.kind) {
            // Returns the passcode header to zero horizontal offset.
            0 -> {
                (it as PasscodeActivity).headerView.translationX = 0.0f
            }
            1 -> {
                m_2.a(it as m_2)
            }
            2 -> {
                // Reports text changes between the previous and the current semantics nodes
                val manager = it as androidx.compose.ui.contentcapture.b_2
                // Nothing is reported or saved unless manager.c() is true, so the stored previous
                // nodes stay as they are until a pass where it holds.
                if (manager.c()) {
                    val view = manager.a
                    view.p(true)
                    // j and h are both handed the semantics root and manager.o before o is
                    // replaced at the end of this pass, so they see the value from the previous
                    // pass.
                    manager.j(view.semanticsOwner.a(), manager.o)
                    manager.h(view.semanticsOwner.a(), manager.o)
                    // currentNodes.b holds the keys and .a holds the metadata words. updatedNodes
                    // below is read with the same layout, and its .c holds the values.
                    val currentNodes: x = manager.b()
                    val currentKeys = currentNodes.b
                    val currentMetadata = currentNodes.a
                    // lastIndex is the last metadata group the scan visits. A metadata array of
                    // size 5 gives groups 0 to 3; a size of 1 gives -1, and the scan is skipped.
                    val lastIndex = currentMetadata.size - 2
                    val previousNodes: x = manager.n
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            // Each metadata Long covers eight slots, one byte per slot, with slot
                            // 0 in the lowest byte. slots is shifted right by 8 after each slot is
                            // checked.
                            var slots = currentMetadata[group]
                            // A group that fails this mask test is skipped whole; otherwise its
                            // slots are checked one at a time.
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                // The last group scans 7 slots and all earlier groups scan 8. With
                                // lastIndex 3 and group 3, 0.inv() is -1, ushr 31 gives 1, and
                                // slotCount is 7. With group 1, (-2).inv() is 1, ushr 31 gives 0,
                                // and slotCount is 8.
                                val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // Only a slot whose byte is below 128 holds an entry; other
                                    // bytes are passed over.
                                    if ((slots and 0xffL) < 128L) {
                                        // The slot index is group times 8 plus slot, so group 2,
                                        // slot 5 reads key 21.
                                        val key = currentKeys[(group shl 3) + slot]
                                        // A null previous means no snapshot was saved for this key
                                        // on an earlier pass.
                                        val previous = previousNodes.f(key) as H0_2?
                                        val current = currentNodes.f(key) as I0_2?
                                        val node: p_2? = current?.a
                                        // A key in the current map with no node is an error. If
                                        // the helper call returns, the NullPointerException still
                                        // stops the pass.
                                        if (node == null) {
                                            NullCheckErrors.throwIllegalState("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        // The configuration is iterated as property entries, and
                                        // each entry's key is compared with the text property
                                        // r_2.u.
                                        val config = node.d
                                        val id = node.g
                                        @Suppress("UNCHECKED_CAST")
                                        val entries = config as Iterable<Map.Entry<*, *>>
                                        // A node with no saved snapshot has its text reported
                                        // whenever its configuration holds the text property, with
                                        // no comparison.
                                        if (previous == null) {
                                            for (entry in entries) {
                                                val propertyKey = entry.key
                                                val textKey = r_2.u
                                                if (propertyKey == textKey) {
                                                    // Only the first text in the list is reported.
                                                    val texts = l_2.c(config, textKey) as List<*>?
                                                    manager.i(
                                                        id,
                                                        (texts?.firstOrNull() as androidx.compose.ui.text.g_2?).toString()
                                                    )
                                                }
                                            }
                                        } else {
                                            // For a node seen before, the first text under the
                                            // same property is read from both the saved and the
                                            // current configuration. manager.i is called only when
                                            // they differ, so unchanged text sends nothing.
                                            for (entry in entries) {
                                                val propertyKey = entry.key as u_2
                                                val textKey = r_2.u
                                                if (propertyKey == textKey) {
                                                    val previousTexts = l_2.c(previous.a, textKey) as List<*>?
                                                    val previousText =
                                                        previousTexts?.firstOrNull() as androidx.compose.ui.text.g_2?
                                                    val currentTexts = l_2.c(config, textKey) as List<*>?
                                                    val currentText =
                                                        currentTexts?.firstOrNull() as androidx.compose.ui.text.g_2?
                                                    if (previousText != currentText) {
                                                        manager.i(id, currentText.toString())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                // A partial group, with slotCount 7, is the last one, so the scan
                                // stops after it.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            // Groups skipped by the mask test still end the loop once lastIndex is
                            // reached.
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // previousNodes.a() is called after the comparison above has finished reading
                    // previousNodes and before it is refilled below.
                    previousNodes.a()
                    // The nodes are fetched again through manager.b(). Every filled slot is then
                    // copied into previousNodes under the same key, walked with the same group and
                    // slot scheme as above.
                    val updatedNodes: x = manager.b()
                    val updatedKeys = updatedNodes.b
                    val updatedValues = updatedNodes.c
                    val updatedMetadata = updatedNodes.a
                    val updatedLastIndex = updatedMetadata.size - 2
                    if (updatedLastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var slots = updatedMetadata[group]
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                val slotCount = 8 - ((group - updatedLastIndex).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val key = updatedKeys[index]
                                        val value = updatedValues[index] as I0_2
                                        // Each saved H0_2 pairs the node value.a with the result
                                        // of manager.b() at this moment. It becomes the previous
                                        // entry for this key on the next pass.
                                        previousNodes.i(key, H0_2(value.a, manager.b()))
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == updatedLastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // The root snapshot in manager.o is replaced only after j and h have used the
                    // old one, and manager.p is cleared after that.
                    manager.o = H0_2(view.semanticsOwner.a(), manager.b())
                    manager.p = false
                }
            }
            // a(null) is called only when it is non-null; a null it does nothing.
            3 -> {
                (it as kotlinx.coroutines.f0_2?)?.a(null)
            }
            4 -> {
                // The request carries the dialog's FragmentManager in b and its result callback in
                // c.
                val request = it as androidx.work.impl.model.c_2
                val dialogFragment = AppleSignInDialogFragment()
                val callback = request.c as AppleSignInCallback
                // The callback is set before show, so it is in place when the dialog is shown.
                dialogFragment.onResultCallback = callback
                dialogFragment.show(request.b as FragmentManager, "AppleSignIn-AppleSignInDialogFragment")
            }
            5 -> {
                (it as AppleLoginActivity).cancelLogin()
            }
            6 -> {
                val scheduler = it as AndroidUIScheduler
                // The flag in scheduler.b is read while holding the lock on that same object, so
                // triggerUI runs only if the flag is set at the moment of the check.
                synchronized(scheduler.b) {
                    if (scheduler.b.get()) {
                        scheduler.triggerUI()
                    }
                }
            }
            7 -> {
                (it as BrandListFragment).A()
            }
            8 -> {
                (it as DefaultOfwListFragment).C()
            }
            9 -> {
                StreamUtils.closeQuietly(it as InputStream)
            }
            10 -> {
                StreamUtils.closeZipQuietly(it as ZipInputStream)
            }
            // Progress goes to the layer only when a layer exists. The value comes from
            // drawable.b.a() and is set while the semaphore is held.
            11 -> {
                val drawable = it as s_2
                val semaphore = drawable.N
                val layer: AnimationLayer? = drawable.r
                if (layer != null) {
                    try {
                        // If the wait for the semaphore is interrupted, the progress update is
                        // skipped and the exception is swallowed.
                        semaphore.acquire()
                        layer.setProgress(drawable.b.a())
                    } catch (e: InterruptedException) {
                    } finally {
                        semaphore.release()
                    }
                }
            }
            12 -> {
                (it as com.airbnb.lottie.x).c()
            }
            13 -> {
                AFLogger.a(it as Function1<*, *>)
            }
            14 -> {
                BrazeFeedFragment.z(it as BrazeFeedFragment)
            }
            15 -> {
                InAppMessageHtmlBaseView.a(it as WebView)
            }
            16 -> {
                AppEventQueue.b(it as FlushReason)
            }
            17 -> {
                UserDataStore.a(it as Bundle)
            }
            18 -> {
                AppEventsConversionsAPITransformerWebRequests.a(it as GraphRequest)
            }
            19 -> {
                CodelessMatcher.a(it as CodelessMatcher)
            }
            20 -> {
                CancellationTokenSource.a(it as CancellationTokenSource)
            }
            21 -> {
                Task.Companion.f(it as TaskCompletionSource<*>)
            }
            22 -> {
                `OkHttpNetworkFetcher$fetchWithRequest$1`.a(it as Call)
            }
            23 -> {
                FacebookWebFallbackDialog.d(it as FacebookWebFallbackDialog)
            }
            24 -> {
                FetchedAppGateKeepersManager.b(it as FetchedAppGateKeepersManager.Callback)
            }
            25 -> {
                FetchedAppSettingsManager.b(it as FetchedAppSettingsManager.FetchedAppSettingsCallback)
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                FileLruCache.a(it as Array<File>)
            }
            27 -> {
                FileLruCache.b(it as FileLruCache)
            }
            28 -> {
                DeviceAuthDialog.y(it as DeviceAuthDialog)
            }
            else -> {
                // Reached for every kind outside 0 to 28.
                ToolTipPopup.a(it as ToolTipPopup)
            }
        }
    }
}
