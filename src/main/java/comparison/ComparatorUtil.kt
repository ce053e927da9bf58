package comparison

// The shared comparisons under the name the file comparators import.
typealias ComparatorUtil = app.compare.ComparatorUtil
