package util

// AndroidX's clamp helpers under the name the app's files import.
typealias MathUtils = androidx.core.math.MathUtils
