/*
 * Registers TiledImageView with React Native as "RNLargeImageView" and forwards the JavaScript url
 * prop to the view.
 */
package com.jalvinor.books.viewer.bridge.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class RNLargeImageViewManager : SimpleViewManager<TiledImageView>() {
    override fun getName(): String = "RNLargeImageView"

    override fun createViewInstance(reactContext: ThemedReactContext): TiledImageView = TiledImageView(reactContext)

    @ReactProp(name = "url")
    fun setUrl(view: TiledImageView, url: String?) {
        view.url = url
    }
}
