/*
 * Maps a string to the AutoChargeType entry whose toString() equals it, or returns null when none
 * does.
 */
package com.jalvinor.books.viewer.common.activity

object AutoChargeTypes {
    @JvmStatic
    fun findAutoChargeType(value: String?): AutoChargeType? {
        return AutoChargeType.entries.firstOrNull { it.toString() == value }
    }
}
