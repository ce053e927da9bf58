package lifecycle

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

// Names under which the app's files use AutoDispose's scope provider for an Android lifecycle.
typealias LifecycleProvider = AndroidLifecycleScopeProvider
typealias LifecycleScopeProvider = AndroidLifecycleScopeProvider
typealias AndroidLifecycleScopeProvider = autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
typealias ActivityLifecycleScope = AndroidLifecycleScopeProvider
