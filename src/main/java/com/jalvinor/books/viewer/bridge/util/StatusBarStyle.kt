/*
 * Status bar styles, each printing as its lowercase value.
 */
package com.jalvinor.books.viewer.bridge.util

enum class StatusBarStyle(val value: String) {
    DEFAULT("default"),
    LIGHT("light"),
    DARK("dark");

    override fun toString() = value
}
