// Stand-in for React Native (com.facebook.react:react-android, not served): the activity delegate
// told whether Fabric renders the app; only the bridge renders here.
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
    @Suppress("unused") private val fabricEnabled: Boolean = false,
) : ReactActivityDelegate(activity, mainComponentName)
