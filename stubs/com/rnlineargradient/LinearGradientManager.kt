// Stand-in for react-native-linear-gradient (a React Native module shipped in npm, no Maven
// artifact): the view manager of the gradient view, a plain view here.
package com.rnlineargradient

import android.view.View
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class LinearGradientManager : SimpleViewManager<View>() {
    override fun getName(): String = "BVLinearGradient"

    override fun createViewInstance(reactContext: ThemedReactContext): View = View(reactContext)
}
