/*
 * Checks that the Apple sign-in dialog fragment builds its login URL from the app's client id and
 * redirect URI strings, with its own clientId value as the state.
 */
package com.jalvinor.books.viewer.common.fragment

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.jalvinor.books.viewer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppleAuthUrlProviderTest {

    /** The provider reads its two strings by the numeric ids written in the code. */
    @Test
    fun loginUrlCarriesTheClientIdAndRedirectUriStrings() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AppleSignInDialogFragment()
        // commitNow attaches the fragment at once, so it has a context to read its strings from
        // when loginUrl is read.
        activity.supportFragmentManager.beginTransaction().add(fragment, "apple").commitNow()

        val url = Uri.parse(fragment.loginUrl.value)

        assertEquals(activity.getString(R.string.apple_client_id), url.getQueryParameter("client_id"))
        assertEquals(activity.getString(R.string.apple_redirect_uri), url.getQueryParameter("redirect_uri"))
        // The state parameter is checked against clientId.value, not against the client id string.
        assertEquals(fragment.clientId.value, url.getQueryParameter("state"))
    }
}
