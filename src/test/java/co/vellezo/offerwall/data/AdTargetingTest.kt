/*
 * Tests the rules that decide whether an Ad is filtered out: package expressions checked against
 * installed apps, a gender excluded from targeting, and age ranges. It also checks that targeting
 * values left in plain preferences are still used after SDK setup runs twice. Robolectric's
 * package manager lists one installed package, and the user is given by a birth year counted back
 * from the current year.
 */
package co.vellezo.offerwall.data

import android.content.Context
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import co.vellezo.offerwall.Gender
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.VellezoInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AdTargetingTest {

    /**
     * Birth years are given as year minus an age, so the age checks do not depend on the current
     * year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Only this package is installed, so it is the one name that the package expressions find.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.installed" })
        VellezoInternal.initialize(context, "app")
    }

    /**
     * Builds an Ad whose FiltersInfo is set up by the given block.
     */
    private fun ad(filters: FiltersInfo.() -> Unit) = Ad().apply { filter = FiltersInfo().apply(filters) }

    @Test
    fun packageExpressionsAreEvaluatedAgainstInstalledApps() {
        assertFalse(ad { targetPackages = "{com.example.installed}" }.isFiltered(Gender.UNKNOWN, year - 30))
        assertTrue(ad { targetPackages = "{com.example.missing}" }.isFiltered(Gender.UNKNOWN, year - 30))
        // With ||, one installed package is enough to show the ad.
        assertFalse(ad { targetPackages = "{com.example.missing}||{com.example.installed}" }.isFiltered(Gender.UNKNOWN, year - 30))
        // With &&, every named package has to be installed, and com.example.missing is not.
        assertTrue(ad { targetPackages = "{com.example.missing}&&{com.example.installed}" }.isFiltered(Gender.UNKNOWN, year - 30))
    }

    @Test
    fun detargetedGenderIsFilteredOut() {
        // The code "F" excludes Gender.FEMALE.
        val ad = ad { detargetGenders = arrayOf("F") }

        assertTrue(ad.isFiltered(Gender.FEMALE, year - 30))
        assertFalse(ad.isFiltered(Gender.MALE, year - 30))
    }

    @Test
    fun onlyAgesInsideATargetRangePass() {
        // The range 20 to 29 is inclusive of 25 and excludes 40.
        val ad = ad { targetAges = arrayOf(AgeFilter().apply { from = 20; to = 29 }) }

        assertFalse(ad.isFiltered(Gender.UNKNOWN, year - 25))
        assertTrue(ad.isFiltered(Gender.UNKNOWN, year - 40))
    }

    @Test
    fun targetingStoredInPlainByAnEarlierVersionIsKeptBySetup() {
        // As an earlier version of the SDK left them: plain entries in its preference file.
        RuntimeEnvironment.getApplication().getSharedPreferences("co.vellezo.prefs", Context.MODE_PRIVATE).edit()
            .putString("user_id", "reader-7").putString("gender", "F").putInt("birth_year", year - 25).commit()

        // The SDK's setup, as each start of the app runs it; the second start reads what the first left.
        repeat(2) {
            // Setup runs twice against the same preferences, so the second pass reads whatever the
            // first pass left behind.
            VellezoInternal.configure("app")

            assertEquals("reader-7", OfwSdkUtils.getUserId())
            // The stored gender "F" hides an ad that excludes "F", with no gender passed to the
            // call.
            assertFalse(ad { detargetGenders = arrayOf("F") }.isVisible())
            // The stored birth year (age 25) fits the 20 to 29 range, so that ad stays visible.
            assertTrue(ad { targetAges = arrayOf(AgeFilter().apply { from = 20; to = 29 }) }.isVisible())
        }
    }
}
