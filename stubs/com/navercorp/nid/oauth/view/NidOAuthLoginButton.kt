// Stand-in for the Naver login SDK's login button: a plain button; the callback set for it (q) is
// what a click hands to NaverIdLoginSDK.authenticate.
package com.navercorp.nid.oauth.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.navercorp.nid.oauth.OAuthLoginCallback

class NidOAuthLoginButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    companion object {
        @JvmField
        var p: OAuthLoginCallback? = null

        @JvmField
        var q: OAuthLoginCallback? = null
    }
}
