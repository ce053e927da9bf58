// Stand-in for react-native-blasted-image (a React Native module shipped in npm, no Maven
// artifact): the view manager of the image view, a plain image view here.
package com.xerdnu.blastedimage

import android.widget.ImageView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class BlastedViewManager : SimpleViewManager<ImageView>() {
    override fun getName(): String = "BlastedImageView"

    override fun createViewInstance(reactContext: ThemedReactContext): ImageView = ImageView(reactContext)
}
