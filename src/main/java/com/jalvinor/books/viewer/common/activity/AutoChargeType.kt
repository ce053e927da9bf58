package com.jalvinor.books.viewer.common.activity

/** The kinds of automatic cash charge; the value names the charge page and the server's type. */
enum class AutoChargeType(private val value: String) {
    /** Charges when the balance falls below a set amount. */
    BALANCE("balance"),

    /** Charges on a fixed day each period. */
    PERIOD("period");

    override fun toString(): String = value

    companion object {
        fun findAutoChargeType(value: String?): AutoChargeType? = AutoChargeTypes.findAutoChargeType(value)

        fun fromValue(value: String?): AutoChargeType? = findAutoChargeType(value)
    }
}
