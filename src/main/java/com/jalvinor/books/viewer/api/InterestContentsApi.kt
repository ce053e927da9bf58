/*
 * Describes three GraphQL operations on a user's interest in a book: reading its state, adding it
 * and removing it. Each request class pairs a variables object with a fixed query string, and all
 * three are sent by POST to the same "graphql" endpoint, each returning an RxJava Single. Fallback
 * constants stand in for responses that are missing or failed.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.FieldNamingPolicy
import com.jalvinor.books.viewer.api.graphql.InterestContentsQuery
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

object InterestContentsApi : OAuth2Api("https://api.reader.example/") {

    // region params & response
    data class GetRequest(val variables: GetRequestParams) {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals and
         * toString, but Gson still serializes it next to variables.
         */
        val query: String = InterestContentsQuery.getQuery
    }
    data class GetRequestParams(
            val bookId: String
    )
    data class GetResponse(
            val data: GetData
    ) {
        companion object {
            /**
             * Marks a failed read: its GetData holds null instead of any interest state.
             */
            val ERROR = GetResponse(GetData(null))
        }
    }
    data class GetData(
            val userInterestBookByBook: GetInterestContents?
    )
    data class GetInterestContents(
            val isNotificationOn: Boolean,
            val isUserInterestBook: Boolean
    ) {
        companion object {
            val EMPTY = GetInterestContents(false, false)
            /**
             * Interested with notifications on. NOT_SUBSCRIBED is interested with them off, and
             * EMPTY is false on both.
             */
            val SUBSCRIBED = GetInterestContents(true, true)
            val NOT_SUBSCRIBED = GetInterestContents(false, true)
        }
    }

    data class AddRequest(val variables: AddRequestParams) {
        val query: String = InterestContentsQuery.addQuery
    }
    data class AddRequestParams(
            val bookId: String
    )
    data class AddResponse(
            val data: AddData?
    ) {
        companion object {
            val EMPTY = AddResponse(AddData(ModifyInterestContents.EMPTY))
        }
    }
    data class AddData(
            val addUserInterestBook: ModifyInterestContents
    )

    data class DeleteRequest(val variables: DeleteRequestParams) {
        val query: String = InterestContentsQuery.deleteQuery
    }
    data class DeleteRequestParams(
            val bookIds: List<String>,
            val option: String,
            val categoryIncludes: List<Int>
    )
    data class DeleteResponse(
            val data: DeleteData?
    ) {
        companion object {
            val EMPTY = DeleteResponse(DeleteData(ModifyInterestContents.EMPTY))
        }
    }
    data class DeleteData(
            val removeUserInterestBook: ModifyInterestContents
    )

    data class ModifyInterestContents(
            val message: String?,
            val status: String
    ) {
        fun isSuccess(): Boolean {
            // The match is exact and case-sensitive, so any other status, including EMPTY's
            // "FAIL", counts as failure.
            return status == "SUCCESS"
        }

        companion object {
            val EMPTY = ModifyInterestContents("", "FAIL")
        }
    }
    // endregion

    //region Service
    interface InterestContentsService {
        /**
         * All three calls share this path, so the query string in the body is the only thing that
         * picks the operation.
         */
        @o_2("graphql")
        fun get(
                @a_2 requestBody: GetRequest
        ): z_2<GetResponse>

        @o_2("graphql")
        fun add(
                @a_2 requestBody: AddRequest
        ): z_2<AddResponse>

        @o_2("graphql")
        fun delete(
                @a_2 requestBody: DeleteRequest
        ): z_2<DeleteResponse>
    }

    val interestContentsService: InterestContentsService by createServiceLazy(InterestContentsService::class.java)
    //endregion

    //region Gson Builder
    private val interestGsonBuilder =
        Api.defaultGsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
    /**
     * Uses IDENTITY naming, so JSON keys match the Kotlin property names exactly, for example
     * isNotificationOn.
     */
    override val gsonBuilder get() = interestGsonBuilder
    //endregion
}
