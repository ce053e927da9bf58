/*
 * Declares Retrofit endpoints for reading feature flags from a fixed host. A POST fetches several
 * flags by key in a JSON body, and a GET fetches one flag named in the path. Both return an RxJava
 * Single of a Gson-mapped wrapper whose data holds Item values.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2
import retrofit2.http.Path as s_2

object ServiceApi : Api("https://api.bookviewer.example/") {
    private val featureFlagServiceLazy = createServiceLazy(FeatureFlagService::class.java)
    val featureFlagService get() = featureFlagServiceLazy.value

    interface FeatureFlagService {
        @o_2("v2/feature-flag")
        fun getFeatureFlagList(@a_2 request: FeatureFlagListRequest): z_2<FeatureFlagList>

        @f_2("v2/feature-flag/{flagKey}")
        fun getFeatureFlag(@s_2("flagKey") flagKey: String): z_2<FeatureFlag>
    }

    /**
     * Sent as {"keys": [...]}, so the Kotlin property name differs from the JSON field name.
     */
    data class FeatureFlagListRequest(
        @SerializedName("keys")
        val flagKeys: List<String>,
    )

    data class FeatureFlagList(
        val data: List<Item>,
    )

    data class FeatureFlag(
        val data: Item,
    )

    /**
     * flagValue is typed Any, so Gson fills it with whatever JSON type arrives, such as a Boolean,
     * a Double for any number, or a map for an object, and callers must cast it.
     */
    data class Item(
        @SerializedName("flagKey")
        val flagKey: String,
        @SerializedName("flagValue")
        val flagValue: Any,
    )
}
