/*
 * Tests BitmapDataSource.render on a PNG made with java.awt: a 40x20 image whose left half is red
 * and right half is blue. Pixel colours in the returned bitmap show which part of the image was
 * drawn, for a whole-page stretch and for a tiled region.
 */
package app.storage

import android.graphics.Color
import com.jalvinor.books.viewer.reader.pagecontent.PageSize2
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes Robolectric decode and scale real pixels, so getPixel returns actual
 * colours.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapDataSourceTest {

    /** A 40x20 page image: the left half red, the right half blue. */
    private val page = BitmapDataSource(
        PageSize2(40f, 20f),
        ByteArrayOutputStream().also { out ->
            val image = BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 40) for (y in 0 until 20) image.setRGB(x, y, if (x < 20) 0xFF0000 else 0x0000FF)
            ImageIO.write(image, "png", out)
        }.toByteArray()
    )

    @Test
    fun theWholeImageIsStretchedToTheContentSize() {
        // The 40x20 image is drawn into an 80x40 bitmap, twice its size.
        val bitmap = page.render(80, 40, 0, 0, 80, 40, false)!!

        assertEquals(80 to 40, bitmap.width to bitmap.height)
        // Bitmap x 10 maps to image x 5, which is red; x 70 maps to 35, which is blue.
        assertEquals(Color.RED, bitmap.getPixel(10, 20))
        assertEquals(Color.BLUE, bitmap.getPixel(70, 20))
    }

    @Test
    fun aTiledRenderDecodesTheRegionScrolledTo() {
        // Shown at the page's own size and scrolled 20 px to the right: the blue half.
        val bitmap = page.render(20, 20, -20, 0, 40, 20, true)!!

        assertEquals(20 to 20, bitmap.width to bitmap.height)
        // Both edges of the 20-pixel tile are blue, so only image columns 20 to 39 were decoded.
        assertEquals(Color.BLUE, bitmap.getPixel(2, 10))
        assertEquals(Color.BLUE, bitmap.getPixel(18, 10))
    }
}
