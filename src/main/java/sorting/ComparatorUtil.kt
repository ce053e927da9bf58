package sorting

// The shared comparisons under the name the speaker comparator imports.
typealias ComparatorUtil = app.compare.ComparatorUtil
