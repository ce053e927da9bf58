/*
 * Replaces the loaded feature flags with a fetched list, persists a copy, starts the title image
 * download and then calls the optional callback.
 */
package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.api.ServiceApi
import com.jalvinor.books.viewer.main.AppPreferences

import functions.ValueConsumer

class FeatureFlagConsumer(val onResult: (() -> Unit)?) : ValueConsumer<Any?> {
    override fun accept(value: Any?) {
        val result = value as ServiceApi.FeatureFlagList

        // associate keeps the last value for a duplicate key; the lambda still reads the old map
        // because the assignment happens only after it finishes.
        FeatureFlagLoader.featureFlags = (result.data.associate {
            val (key, flagValue) = it

            // A changed title marketing flag clears the cached title images config
            if (
                key == FlagKey.APP_TITLE_MARKETING.value &&
                FeatureFlagLoader.featureFlags[FlagKey.APP_TITLE_MARKETING.value] != flagValue
            ) {
                TitleMarketingImages.config = null
            }

            key to flagValue
        }
                )

        AppPreferences.featureFlagListAsyncStorage =
            FeatureFlagLoader.featureFlags.toMutableMap()
        TitleMarketingImages.downloadImages()
        onResult?.invoke()
    }
}
