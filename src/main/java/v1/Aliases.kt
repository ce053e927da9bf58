package v1

// The lifecycle scope provider under the name some reader screens import.
typealias LifecycleProvider = lifecycle.LifecycleProvider
