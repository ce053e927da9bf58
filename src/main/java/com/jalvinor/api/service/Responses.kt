package com.jalvinor.api.service

import com.google.gson.annotations.SerializedName
import com.jalvinor.api.CommonResponse

// Answers of the old web API's services in this package (read by Gson).

class LoginResponse(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("auth_token") val authToken: String? = null,
    @SerializedName("is_device_registered") val isDeviceRegistered: Boolean = false,
) : CommonResponse()

class SsoLoginResponse(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("auth_token") val authToken: String? = null,
) : CommonResponse()

/** Per book id, what the server says about the book (e.g. its expiry). */
class ValidateBooksResponse(
    val books: Map<String, Any?>? = null,
) : CommonResponse()

class DeviceRegisterResponse(
    val status: String? = null,
) : CommonResponse()

class LibraryBooksResponse(
    val books: List<Map<String, Any?>> = emptyList(),
    @SerializedName("total_count") val totalCount: Int = 0,
) : CommonResponse()

/** A tab of the cloud library (a service type such as rent or buy). */
class CloudServiceType(
    val name: String = "",
    val title: String = "",
)

class LastPageResponse(
    @SerializedName("position_string") val positionString: String? = null,
    @SerializedName("updated_at") val updatedAt: Long = 0,
) : CommonResponse()

class SeriesBookIdsResponse(
    @SerializedName("book_ids") val bookIds: List<String> = emptyList(),
) : CommonResponse()

class SeriesNextBookResponse(
    @SerializedName("b_id") val bookId: String? = null,
) : CommonResponse()

class UnreadCountResponse(
    @SerializedName("unread_count") val unreadCount: Int = 0,
) : CommonResponse()

class UserRatingResponse(
    val rating: Double = 0.0,
) : CommonResponse()

class ReviewCountResponse(
    val count: Int = 0,
) : CommonResponse()

class OtpResponse(
    val otp: String = "",
) : CommonResponse()

/** A book's metadata as the old API sends it. */
class BookMetadata(
    val id: String = "",
    val title: String = "",
    val author: String? = null,
    val format: String? = null,
    @SerializedName("series_id") val seriesId: String? = null,
)
