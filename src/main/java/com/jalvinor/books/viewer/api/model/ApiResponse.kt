package com.jalvinor.books.viewer.api.model

import com.google.gson.annotations.SerializedName

/** The plain answer of the legacy API: whether the request succeeded, and why not. */
data class ApiResponse(
    @SerializedName("success") val isSuccess: Boolean,
    val reason: String?,
)
