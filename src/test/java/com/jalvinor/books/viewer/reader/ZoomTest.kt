/*
 * Opens a text book, writes a one-colour PNG, and has the reader hand the zoom screen that image
 * path with a source rect. The zoom activity is then built from the started intent. The test
 * checks the shown bitmap's size, its colour and that the screen starts in the fit state.
 */
package com.jalvinor.books.viewer.reader

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity
import com.jalvinor.books.viewer.reader.activity.ZoomActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ZoomTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theZoomScreenShowsTheImageTheReaderHandsItAndFitsItToTheScreen() {
        val text = File(folder.root, "story.txt").apply { writeText("A picture follows.\n") }
        val reader = ReaderSide.importAndOpen(text) as BaseReaderActivity
        // The image is written from `ReaderSide.png` in blue, so any sampled pixel should be blue.
        val image = File(folder.root, "figure.png").apply { writeBytes(ReaderSide.png(Color.BLUE)) }

        reader.openZoom(ZoomActivity.SourceType.IMAGE_PATH, image.path, "", RectF(10f, 20f, 70f, 100f), true)
        // `visible()` attaches the window so the views can lay out. The intent is the one
        // `openZoom` started.
        val zoom = Robolectric.buildActivity(ZoomActivity::class.java, shadowOf(reader).nextStartedActivity).setup().visible().get()
        // Gives the image load time to finish before the drawable is read.
        ReaderSide.idle(500)

        val bitmap = (zoom.imageView.drawable as BitmapDrawable).bitmap
        // 60 by 80 matches the rect: width 70 - 10 and height 100 - 20.
        assertEquals(60 to 80, bitmap.width to bitmap.height)
        // 30,40 is the centre of the 60 by 80 bitmap.
        assertEquals(Color.BLUE, bitmap.getPixel(30, 40))
        assertEquals(ZoomActivity.ZoomState.ON_FIT, zoom.state)
    }
}
