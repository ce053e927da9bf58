/*
 * Data class of three theme resource ids plus legacyName and name strings.
 */
package com.jalvinor.books.viewer.main

data class Theme(val themeResId: Int,
                 val noActionBarThemeResId: Int,
                 val dialogThemeResId: Int,
                 val legacyName: String,
                 val name: String)
