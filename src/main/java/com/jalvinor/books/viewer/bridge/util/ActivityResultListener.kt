/*
 * Wraps a callback as a one-shot React activity-event listener: on the first activity result it
 * receives, it hands the result code and data to onResult. It then unregisters the listener held
 * in listenerRef and clears that reference.
 */
package com.jalvinor.books.viewer.bridge.util

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import kotlin.jvm.internal.Ref

internal class ActivityResultListener(
        private val onResult: (resultCode: Int, data: Intent?) -> Unit,
        private val listenerRef: Ref.ObjectRef<BaseActivityEventListener?>,
        private val reactContext: ReactApplicationContext
) : BaseActivityEventListener() {

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        onResult(resultCode, data)
        // The listener removes itself through the shared reference, so a later result never
        // reaches onResult again.
        listenerRef.element?.let {
            reactContext.removeActivityEventListener(it)
        }
        listenerRef.element = null
    }
}
