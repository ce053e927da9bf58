package scope

// Names under which the app's files use AutoDispose's scope provider for an Android lifecycle.
typealias LifecycleProvider = autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
typealias LifecycleScopeProvider = autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
