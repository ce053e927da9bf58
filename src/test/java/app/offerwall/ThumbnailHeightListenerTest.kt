package app.offerwall

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import co.vellezo.offerwall.R
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThumbnailHeightListenerTest {

    @Test
    fun detailThumbnailIsResizedToThirteenTwelfthsOfItsWidth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val detail = FrameLayout(activity)
        val thumbnail = ImageView(activity).apply { id = R.id.iv_thumbnail }
        detail.addView(thumbnail, FrameLayout.LayoutParams(100, 10))
        // A detail view without a thumbnail: its failure is only logged.
        val empty = FrameLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(detail); addView(empty) })
        shadowOf(Looper.getMainLooper()).idle()

        // As the offer detail screen registers it (the root view held in a Ref), run once after
        // the layout: setting the layout params asks for the next layout pass, which runs it again.
        val root = Ref.ObjectRef<Any>().apply { element = detail }
        ThumbnailHeightListener(root, 0).onGlobalLayout()
        ThumbnailHeightListener(empty, 2).onGlobalLayout()

        // The width is floored to a multiple of 12 first: 100 / 12 * 13 = 104.
        assertEquals(104, thumbnail.layoutParams.height)
    }
}
