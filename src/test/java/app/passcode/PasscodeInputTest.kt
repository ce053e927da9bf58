/*
 * Tests PasscodeActivity by launching it with a type extra and typing digits through appendDigit.
 * Setting a passcode needs two matching entries before the screen finishes with RESULT_OK.
 * Unlocking needs the stored passcode. A mismatch or a wrong passcode keeps the screen open with
 * its digits cleared.
 */
package app.passcode

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.activity.passcode.PasscodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PasscodeInputTest {

    /**
     * The mode is passed as the "type" extra, so each call gives a fresh, fully set up screen in
     * that mode.
     */
    private fun open(type: PasscodeActivity.Type): PasscodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PasscodeActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(PasscodeActivity::class.java, intent).setup().get()
    }

    private fun PasscodeActivity.enter(digits: String) {
        digits.forEach { appendDigit(it.toString()) }
        // The entered digits are cleared 100 ms after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun passcodeEnteredTwiceIsStoredAndThenUnlocksTheApp() {
        val setting = open(PasscodeActivity.Type.ENABLE_PASSLOCK)
        setting.enter("1234")
        // The first entry is held in firstPasscode and the digit display is cleared for the
        // confirmation.
        assertEquals("1234", setting.firstPasscode)
        assertEquals(0, setting.getFilledCount())

        // A matching second entry finishes the screen with RESULT_OK.
        setting.enter("1234")
        assertTrue(setting.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)

        // The passcode stored by the setting screen unlocks the app in a new screen.
        val unlock = open(PasscodeActivity.Type.UNLOCK_APP)
        unlock.enter("1234")
        assertTrue(unlock.isFinishing)
    }

    @Test
    fun mismatchedSecondEntryStartsOverAndWrongPasscodeKeepsTheAppLocked() {
        val setting = open(PasscodeActivity.Type.ENABLE_PASSLOCK)
        setting.enter("1234")
        setting.enter("4321")
        assertFalse(setting.isFinishing)
        // A mismatched confirmation clears firstPasscode, so the user has to enter a passcode
        // again from the start.
        assertNull(setting.firstPasscode)

        // Stores the passcode directly, so this check does not depend on the setting flow above.
        AppLock.setPasscode("1234")
        val unlock = open(PasscodeActivity.Type.UNLOCK_APP)
        unlock.enter("9999")
        assertFalse(unlock.isFinishing)
        assertEquals(0, unlock.getFilledCount())
    }
}
