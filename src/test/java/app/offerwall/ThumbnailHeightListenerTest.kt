package app.offerwall

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import co.vellezo.offerwall.R
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // the layout: setting the layout params asks for the next layout pass.
        val root = Ref.ObjectRef<Any>().apply { element = detail }
        ThumbnailHeightListener(root, 0).onGlobalLayout()
        ThumbnailHeightListener(empty, 2).onGlobalLayout()

        // The width is floored to a multiple of 12 first: 100 / 12 * 13 = 104.
        assertEquals(104, thumbnail.layoutParams.height)
    }

    @Test
    fun theOfferDetailScreenOpensWithItsThumbnailSized() {
        val app = RuntimeEnvironment.getApplication()
        // As an offerwall link opens an ad's detail screen.
        val intent = co.vellezo.offerwall.OfwSdkUtils.buildIntentForUri(app, Uri.parse("vellezo://offerwall/ads/7"))!!
        val screen = Robolectric.buildActivity(co.vellezo.offerwall.ui.activity.OfwDetailActivity::class.java, intent).setup().get()
        // Settles: the layout pass that the new height asks for leaves it as it is.
        shadowOf(Looper.getMainLooper()).idle()

        val thumbnail = screen.findViewById<ImageView>(R.id.iv_thumbnail)
        assertTrue(thumbnail.width > 0)
        assertEquals(thumbnail.width / 12 * 13, thumbnail.height)
        assertEquals(Lifecycle.State.RESUMED, screen.lifecycle.currentState)
    }
}
