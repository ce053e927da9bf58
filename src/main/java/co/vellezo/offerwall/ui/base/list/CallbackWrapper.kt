/*
 * Adapts one Kotlin function to four callback interfaces: an RxJava Consumer, a Braze value
 * callback, an activity result callback and a Realm transaction. The same object can then be
 * passed wherever any of them is expected. Every entry point forwards its argument unchanged to
 * the same function, and the callbackId branches all make the same call.
 */
package co.vellezo.offerwall.ui.base.list

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.braze.BrazeUser
import com.braze.events.IValueCallback
import io.reactivex.functions.Consumer
import io.realm.Realm

class CallbackWrapper(
    callback: Function1<*, Unit>,
    private val callbackId: Int
) : Consumer<Any>,
    IValueCallback<BrazeUser>,
    ActivityResultCallback<ActivityResult>,
    Realm.Transaction {
    /**
     * The cast is unchecked at runtime, so an argument of the wrong type only fails once the
     * wrapped function is invoked with it.
     */
    @Suppress("UNCHECKED_CAST")
    private val function = callback as Function1<Any?, Unit>
    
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
    
    override fun execute(value: Realm) {
        function.invoke(value)
    }
    
    override fun onActivityResult(result: ActivityResult) {
        function.invoke(result)
    }
    
    override fun onSuccess(value: BrazeUser) {
        when (callbackId) {
            10 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
