package co.vellezo.offerwall.ui.base.list

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.braze.BrazeUser
import com.braze.events.IValueCallback
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.braze.ui.inappmessage.jsinterface.InAppMessageUserJavascriptInterface
import com.facebook.login.LoginFragment
import io.reactivex.functions.Consumer
import io.realm.c0_2
import io.realm.d0_2

/**
 * One wrapper serves several callback interfaces. callbackId picks the route for Braze results.
 * accept forwards every value unchanged, whatever the id.
 */
class CallbackWrapper(
    private val function: Function1<Any?, Unit>,
    private val callbackId: Int
) : Consumer<Any>,
    IValueCallback<BrazeUser>,
    ActivityResultCallback<ActivityResult>,
    c0_2 {
    
    override fun accept(value: Any) {
        when (callbackId) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            2 -> function.invoke(value)
            3 -> function.invoke(value)
            4 -> function.invoke(value)
            5 -> function.invoke(value)
            6 -> function.invoke(value)
            7 -> function.invoke(value)
            8 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
    
    override fun j(value: d0_2) {
        function.invoke(value)
    }
    
    override fun onActivityResult(result: ActivityResult) {
        LoginFragment.t(function, result)
    }
    
    /**
     * Id 10 routes the user to the in-app message interface; every other id goes to the React
     * bridge.
     */
    override fun onSuccess(value: BrazeUser) {
        when (callbackId) {
            10 -> InAppMessageUserJavascriptInterface.a(function, value)
            else -> BrazeReactBridgeImpl.C(function, value)
        }
    }
}
