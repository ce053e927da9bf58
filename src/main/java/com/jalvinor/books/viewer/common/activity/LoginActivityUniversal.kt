/*
 * Hosts LoginFragment as a single-fragment activity. Any BaseEvent posted on the event bus while
 * the activity lives sets RESULT_OK and closes it; AutoDispose disposes the subscription with the
 * lifecycle.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.fragment.LoginFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class LoginActivityUniversal : SingleFragmentActivity() {
    private val fragmentClass = LoginFragment::class.java

    override fun getFragmentClass() = fragmentClass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus2.observe(Events.BaseEvent::class.java, false)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { setResult(Activity.RESULT_OK); finish() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when(item.itemId) {
        // The home button finishes without calling setResult.
        android.R.id.home -> { finish(); true }
        else -> super.onOptionsItemSelected(item)
    }
}
