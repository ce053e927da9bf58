/*
 * Posts a GraphQL request carrying a bookId and an isInUse flag to the graphql path, and models
 * the body it sends and the reply it parses. ModifyRequest nests ModifyRequestParams as variables
 * and adds the query text, so Gson writes both into one JSON body. The service is built lazily and
 * inherits the token handling of OAuth2Api.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.jalvinor.books.viewer.api.graphql.NotificationQuery
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.POST as o_2
import retrofit2.http.Body as a_2

@Suppress("unused")
object NotificationApi : OAuth2Api("https://api.reader-service.example/") {
    /**
     * IDENTITY keeps Kotlin property names as JSON keys, so bookId is sent as bookId.
     */
    override val gsonBuilder: GsonBuilder = Api.defaultGsonBuilder
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

    val notificationService: NotificationService by createServiceLazy(NotificationService::class.java)

    data class ModifyRequest(
        val variables: ModifyRequestParams
    ) {
        // Declared in the body, so it stays out of equals and copy, but Gson still serializes it
        // as query next to variables.
        val query = NotificationQuery.modifyQuery
    }

    data class ModifyRequestParams(
        val bookId: String,
        val isInUse: Boolean
    )

    data class ModifyResponse(
        val data: ModifyData?
    ) {
        companion object {
            /**
             * A fallback reply whose status is FAIL, so isSuccess is false for it.
             */
            val EMPTY = ModifyResponse(ModifyData(ModifyNotification.EMPTY))
        }
    }

    data class ModifyData(
        val modifyNewBookNotificationUse: ModifyNotification
    )

    data class ModifyNotification(
        val message: String?,
        val status: String
    ) {
        companion object {
            val EMPTY = ModifyNotification(
                "",
                "FAIL",
            )
        }

        /**
         * Only the exact string SUCCESS counts; any other status is false.
         */
        val isSuccess: Boolean
            get() = status == "SUCCESS"
    }

    interface NotificationService {
        @o_2("graphql")
        fun modify(@a_2 requestBody: ModifyRequest): z_2<ModifyResponse>
    }
}
