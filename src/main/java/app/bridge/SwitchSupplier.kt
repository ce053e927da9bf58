/*
 * A no-argument function whose result depends only on kind, which is fixed when the object is
 * built. Kinds 0 to 5 return whatever a static bridge method returns, and 6 returns what
 * AppComponentFactory.create gives. Kind 7 returns the current time in epoch milliseconds, and 8
 * and 9 post a navigation or empty-state event on the RxBus and return Unit. Kind 10 returns Unit,
 * 11 an empty map and 12 a package version code. Any other value returns a new empty
 * LinkedHashSet. Apart from kind the object keeps no state, so each call builds its result again.
 */
package app.bridge

import android.webkit.WebView

import com.braze.reactbridge.BrazeReactBridgeImpl
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.NavigateEvent
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.main.EmptyStateEvent
import com.jalvinor.books.rxbus.RxBus

import app.library.LibraryRepository
import app.library.AppComponentFactory

import java.util.Date
import java.util.LinkedHashSet


import app.billing.BillingResultWrapperFactory

class SwitchSupplier(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> BrazeReactBridgeImpl.g()
            1 -> BrazeReactBridgeImpl.N()
            2 -> BrazeReactBridgeImpl.t()
            3 -> BrazeReactBridgeImpl.c()
            4 -> BrazeReactBridgeImpl.o()
            5 -> BrazeReactBridgeImpl.Companion.a()
            6 -> {
                val subject = MainActivity.readyStateSubject
                val repository = LibraryRepository.instance
                AppComponentFactory.create()
            }
            7 -> Date().time
            8 -> {
                RxBus.post(NavigateEvent("GenreHome"))
                Unit
            }
            9 -> {
                RxBus.post(EmptyStateEvent())
                Unit
            }
            10 -> Unit
            // A read-only empty map, so callers cannot add entries to it.
            11 -> emptyMap<Any?, Any?>()
            // When no current WebView package is reported, the version of com.android.chrome is
            // looked up instead; a code of 0 or below becomes -1, so 0 gives -1 and 123 stays 123.
            12 -> {
                // Version of the active WebView package, or -1 when it is not known
                return BillingResultWrapperFactory.getPackageVersionCode(ViewerUtils.getInstance(), WebView.getCurrentWebViewPackage()?.packageName ?: "com.android.chrome").let { if (it <= 0L) -1L else it }
            }
            else -> LinkedHashSet<Any>()
        }
    }
}
