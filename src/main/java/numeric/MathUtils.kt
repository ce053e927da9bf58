package numeric

// AndroidX's clamp helpers under the name the magnifier imports.
typealias MathUtils = androidx.core.math.MathUtils
