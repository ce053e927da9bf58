/*
 * Tests VellezoDialogActivity, launched with an ERROR_MESSAGE extra. A non-blank message is shown
 * in an OfwDialog that cannot be cancelled, and its button closes both the dialog and the screen.
 * A blank message finishes the screen without showing a dialog.
 */
package co.vellezo.offerwall.ui.activity

import android.content.Intent
import co.vellezo.offerwall.ui.OfwDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The offerwall's error screen: a message dialog whose button closes the screen with it. */
@RunWith(RobolectricTestRunner::class)
class VellezoDialogActivityTest {

    /**
     * Puts the message, or null, under the ERROR_MESSAGE key and runs the activity to resumed.
     */
    private fun launch(message: String?) = Robolectric.buildActivity(
        VellezoDialogActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VellezoDialogActivity::class.java)
            .putExtra("ERROR_MESSAGE", message),
    ).setup().get()

    @Test
    fun showsTheMessageAndItsButtonClosesTheScreen() {
        val activity = launch("The campaign has ended.")
        // ShadowDialog gives the dialog the activity showed, cast to OfwDialog so its views can be
        // reached.
        val dialog = ShadowDialog.getLatestDialog() as OfwDialog

        assertTrue(dialog.isShowing)
        // Not cancelable, so the button is the only way shown here to close the dialog.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("The campaign has ended.", dialog.messageView.text.toString())
        assertFalse(activity.isFinishing)

        dialog.positiveButton.performClick()

        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBlankMessageClosesTheScreenAtOnce() {
        assertTrue(launch(" ").isFinishing)
        // No dialog was shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
