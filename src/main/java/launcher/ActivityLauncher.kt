package launcher

// AutoDispose's lifecycle scope provider under the name BookOpener's callers use for it.
typealias ActivityLauncher = autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
