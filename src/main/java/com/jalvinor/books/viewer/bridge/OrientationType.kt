/*
 * Screen orientation values whose toString returns the lowercase string each one carries.
 */
package com.jalvinor.books.viewer.bridge

enum class OrientationType(val value: String) {
  PORTRAIT("portrait"),
  LANDSCAPE("landscape");

  override fun toString(): String {
    return value
  }
}
