// Stand-in for lottie-react-native (a React Native module shipped in npm, no Maven artifact): the
// view manager of the Lottie component, whose views are the served Lottie library's.
package com.airbnb.android.react.lottie

import com.airbnb.lottie.LottieAnimationView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class LottieAnimationViewManager : SimpleViewManager<LottieAnimationView>() {
    override fun getName(): String = "LottieAnimationView"

    override fun createViewInstance(reactContext: ThemedReactContext): LottieAnimationView = LottieAnimationView(reactContext)
}
