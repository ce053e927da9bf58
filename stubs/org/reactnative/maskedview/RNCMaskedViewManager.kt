// Stand-in for @react-native-masked-view/masked-view (a React Native module shipped in npm, no
// Maven artifact): the view manager of the masked view, a plain view group here.
package org.reactnative.maskedview

import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class RNCMaskedViewManager : ViewGroupManager<FrameLayout>() {
    override fun getName(): String = "RNCMaskedView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)
}
