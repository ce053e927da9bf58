package v1

import androidx.lifecycle.LifecycleOwner
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

/** The scope of a screen's lifecycle, under the name the reader's book opener calls. */
object b_2 {
    @JvmStatic
    fun b(owner: LifecycleOwner): ScopeProvider = AndroidLifecycleScopeProvider.from(owner)
}
