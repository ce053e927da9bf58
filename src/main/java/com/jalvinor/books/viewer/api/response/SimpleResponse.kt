/*
 * A JSON response body whose "success" field maps to isSuccess, with optional message and reason.
 */
package com.jalvinor.books.viewer.api.response

import com.google.gson.annotations.SerializedName

data class SimpleResponse(@SerializedName("success") val isSuccess: Boolean,
                          val message: String?,
                          val reason: String?)
