package com.jalvinor.api

/** The answer every call of the app's old web API gives: whether it worked, and why not. */
open class CommonResponse(
    val success: Boolean = false,
    val message: String? = null,
)
