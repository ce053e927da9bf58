/*
 * Checks that RNLargeImageLoader's getSize, called on an image already in the cache, scales the
 * height to match the requested width.
 */
package com.jalvinor.books.viewer.bridge.view

import android.app.Application
import android.graphics.Bitmap
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.solsara.BridgePackage
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.bridge.JsSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RNLargeImageLoaderModuleTest {
    @Test
    fun sizeOfACachedImageFollowsTheRequestedWidth() {
        val js = JsSide(BridgePackage(11))
        val url = "https://example.invalid/large.png"
        val cacheDir = File(RuntimeEnvironment.getApplication().cacheDir, "largeImages").apply { mkdirs() }
        // The cache entry is named by the URL in URL-safe, unwrapped Base64.
        File(cacheDir, Base64.encodeToString(url.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)).outputStream().use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        val size = js.await("RNLargeImageLoader", "getSize", url, WritableNativeMap().apply { putInt("width", 100) })

        // A 400 by 200 image at width 100 keeps its 2:1 ratio, since 200 × 100 / 400 = 50. Both
        // numbers come back as doubles.
        assertEquals(mapOf("width" to 100.0, "height" to 50.0), size.value)
    }
}
