/*
 * Checks that syncSettings from JavaScript stores each given library setting in
 * LibraryPreferences. The answer holds the stored value of each setting, including the one that
 * was sent as null.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Application
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.viewer.main.LibraryPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNSettingsManagerModuleTest {
    @Test
    fun syncedSettingsAreStoredAndReturnedAsSaved() {
        val js = JsSide(BridgeReactPackage(6))
        // Set to false first, so seeing false after the sync shows that the null entry left the
        // stored value alone rather than changing it.
        LibraryPreferences.isRecentBookShowing = false
        val settings = WritableNativeMap().apply {
            putBoolean("isBookCoverHiddenOnLibrary", true)
            // A null entry leaves the setting as it is.
            putNull("isRecentBookShowingOnLibrary")
        }

        val result = js.await("RNSettingsManager", "syncSettings", settings).value as Map<*, *>

        assertTrue(LibraryPreferences.isBookCoverHidden)
        assertFalse(LibraryPreferences.isRecentBookShowing)
        assertEquals(true, result["isBookCoverHiddenOnLibrary"])
        // The answer gives the stored false for the null entry, not the null it was sent.
        assertEquals(false, result["isRecentBookShowingOnLibrary"])
    }
}
