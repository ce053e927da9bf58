/*
 * Wraps a Play Billing BillingResult so callers can log it: debugMessage passes the result's own
 * text through, and describeResponseCode turns the numeric code into a readable label followed by
 * the number in parentheses.
 */
package com.jalvinor.books.viewer.common.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

class BillingResultWrapper(val billingResult: BillingResult) {
    val debugMessage: String
        get() = billingResult.debugMessage

    /**
     * Each of the twelve listed BillingResponseCode values maps to a fixed label; any other code,
     * e.g. 42, still yields "Unknown (42)", so the text is never empty and always keeps the raw
     * number for logs.
     */
    fun describeResponseCode(): String {
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.NETWORK_ERROR -> "Network error (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "Feature Not Supported (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Service Disconnected (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.OK -> "OK (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.USER_CANCELED -> "User Canceled (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "Service Unavailable or Timeout (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing Unavailable (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Item Unavailable (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Developer Error (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.ERROR -> "Error (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Item Already Owned (${billingResult.responseCode})"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "Item Not Owned (${billingResult.responseCode})"
            else -> "Unknown (${billingResult.responseCode})"
        }
    }
}
