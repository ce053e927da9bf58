package com.jalvinor.books.viewer.common

/** The feature flags the app asks the service API for. */
enum class FlagKey(val value: String) {
    APP_TITLE_MARKETING("app_title_marketing"),
    APP_AUTO_CHARGE_ENABLED("app_auto_charge_enabled"),
    APP_AUTO_CHARGE_BANNER("app_auto_charge_banner"),
    APP_OTP_MIGRATION("app_otp_migration"),
}
