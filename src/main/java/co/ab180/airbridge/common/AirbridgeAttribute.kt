/*
 * Groups attribute key strings as compile-time constants; several PRODUCT_ prefixed names map to
 * shorter keys such as "price" and "quantity".
 */
package co.ab180.airbridge.common

/**
 * The private constructor keeps the class from being created, so callers reach the keys only
 * through the companion, as in AirbridgeAttribute.ACTION.
 */
class AirbridgeAttribute private constructor() {
    companion object {
        /**
         * Each value is a const val, so it is inlined into the code that uses it, and a changed
         * string takes effect only where callers are recompiled.
         */
        const val ACHIEVEMENT_ID = "achievementID"
        const val ACTION = "action"
        const val AD_PARTNERS = "adPartners"
        const val CART_ID = "cartID"
        const val CONTRIBUTION_MARGIN = "contributionMargin"
        const val CURRENCY = "currency"
        const val DATE_TIME = "datetime"
        const val DESCRIPTION = "description"
        const val IN_APP_PURCHASED = "inAppPurchased"
        const val IS_FIRST_PER_USER = "isFirstPerUser"
        const val IS_RENEWAL = "isRenewal"
        const val IS_REVENUE = "isRevenue"
        const val LABEL = "label"
        const val LEVEL = "level"
        const val LIST_ID = "listID"
        const val MAX_RATE = "maxRate"
        const val PERIOD = "period"
        const val PLACE = "place"
        const val PRODUCT_BRAND_ID = "brandID"
        const val PRODUCT_BRAND_NAME = "brandName"
        const val PRODUCT_CATEGORY_ID = "categoryID"
        const val PRODUCT_CATEGORY_NAME = "categoryName"
        /**
         * Holds the same string as CURRENCY, so both constants produce one identical key.
         */
        const val PRODUCT_CURRENCY = "currency"
        const val PRODUCT_ID = "productID"
        const val PRODUCT_LIST_ID = "productListID"
        /**
         * The constant name differs from its key: the key is plain "name", not "productName".
         */
        const val PRODUCT_NAME = "name"
        const val PRODUCT_POSITION = "position"
        const val PRODUCT_PRICE = "price"
        const val PRODUCT_QUANTITY = "quantity"
        const val PRODUCTS = "products"
        const val QUERY = "query"
        const val RATE = "rate"
        const val RATE_ID = "rateID"
        const val RENEWAL_COUNT = "renewalCount"
        const val SCHEDULE_ID = "scheduleID"
        const val SCORE = "score"
        const val SHARED_CHANNEL = "sharedChannel"
        const val TOTAL_QUANTITY = "totalQuantity"
        const val TRANSACTION_ID = "transactionID"
        const val TRANSACTION_PAIRED_EVENT_CATEGORY = "transactionPairedEventCategory"
        const val TRANSACTION_PAIRED_EVENT_TIMESTAMP = "transactionPairedEventTimestamp"
        const val TRANSACTION_TYPE = "transactionType"
        const val TYPE = "type"
        const val VALUE = "value"
    }
}
