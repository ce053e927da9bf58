/*
 * Builds a Retrofit client that posts a GraphQL recommendation query for one book and maps the
 * JSON reply into nested Kotlin data classes. A RecommendationRequest carries the query text and
 * its variables. RecommendationService returns a Single of RecommendationResponse, whose data
 * leads to sections of BookShell entries, each wrapping a RecommendationBook. The book and shell
 * helpers share one rule for title, id and cover: series values apply only when some category is a
 * series and the layout is not the single-ebook layout.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.jalvinor.books.viewer.api.graphql.RecommendationQuery
import io.reactivex.rxjava3.core.Single as z_2
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

object RecommendationApi : OAuth2Api("https://api.viewer.example/") {

    /**
     * The by delegate defers building the service until this property is first read.
     */
    val recommendationService: RecommendationService by createServiceLazy(RecommendationService::class.java)

    /**
     * IDENTITY keeps JSON keys exactly as the Kotlin property names, such as
     * viewerBottomRecommendations, with no case conversion.
     */
    override val gsonBuilder: GsonBuilder = defaultGsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

    data class RecommendationRequest(
        val variables: RequestParams
    ) {
        // Declared in the body, so equals and copy ignore it, yet it still has a backing field
        // that Gson writes beside variables in the request body.
        val query: String = RecommendationQuery.query
    }

    data class RequestParams(
        val bookId: String,
        val adultOption: String
    )

    data class RecommendationResponse(
        val data: RecommendationData?
    ) {
        companion object {
            /**
             * A fallback with non-null data and no sections; its inner Recommendation is a
             * separate instance, though equal by value to Recommendation.EMPTY.
             */
            val EMPTY = RecommendationResponse(
                data = RecommendationData(
                    viewerBottomRecommendations = Recommendation(
                        appBanner = null,
                        sections = emptyList()
                    )
                )
            )
        }
    }

    data class RecommendationData(
        val viewerBottomRecommendations: Recommendation?
    )

    data class Recommendation(
        val appBanner: Banner?,
        val sections: List<RecommendationSection>
    ) {
        companion object {
            val EMPTY = Recommendation(
                appBanner = null,
                sections = emptyList()
            )
        }
    }

    data class Banner(
        val imageUrl: String,
        val link: String,
        val displayTitle: String,
        val copyright: String,
        val backgroundColor: String
    )

    data class RecommendationSection(
        val type: String,
        val title: String,
        val books: List<BookShell>
    )

    data class RecommendationBook(
        val authors: List<Author>,
        val categories: List<Category>,
        val id: String,
        val isAdultOnly: Boolean,
        val isOriginal: Boolean,
        val isSetBook: Boolean,
        val style: Style,
        val ratings: List<Ratings>,
        val series: Series?,
        val set: Set?,
        val title: Title,
        val webTitle: String
    ) {
        /**
         * Example: withoutPrefix false, webTitle "W", a series category, layout other than
         * default-ebook and series title "S" gives "WS"; with a null series it gives "W" plus
         * title.main.
         */
        fun displayTitle(withoutPrefix: Boolean): String {
            val prefix = if (withoutPrefix) "" else webTitle
            // A book whose category is not a series, or whose layout is the single-ebook layout,
            // shows its own main title; otherwise the series title wins, falling back to the main
            // title when series is null.
            val suffix = if (!isUseSeries || isSingleBook) {
                title.main
            } else {
                series?.title ?: title.main
            }
            return prefix + suffix
        }

        fun getDelegateId(): String {
            // Returns the series id under the same condition displayTitle uses for the series
            // title, and falls back to the book's own id when series is null.
            return if (!isUseSeries || isSingleBook) id else series?.id ?: id
        }

        val displayAuthorNames: String
            get() = authors.joinToString(", ") { it.name }

        /**
         * This is an exact, case-sensitive match on the layout string.
         */
        val isSingleBook: Boolean
            get() = style.layout == "default-ebook"

        val isUseSeries: Boolean
            get() = categories.any { it.isSeries }
    }

    data class Style(
        val layout: String
    )

    data class Title(
        val main: String
    )

    data class Author(
        val name: String
    )

    data class Category(
        val priority: Int?,
        val isSeries: Boolean
    )

    data class Series(
        val id: String,
        val title: String,
        val unit: String,
        val thumbnail: Thumbnail
    )

    data class Thumbnail(
        val large: String,
        val small: String,
        val xxlarge: String
    )

    data class Ratings(
        val count: Int,
        val rating: Int
    )

    data class Set(
        val totalCount: Int
    )

    data class Size(
        val height: Int,
        val width: Int
    )

    data class BookShell(
        val badges: List<Badge>,
        val book: RecommendationBook,
        val bookDetailPageCover: Cover,
        val id: String,
        val ratingAvg: Float?
    ) {
        fun getDisplayCover(): String? {
            // Follows the getDelegateId rule: the series xxlarge thumbnail is used when present,
            // otherwise the detail page cover's xxlarge.
            return if (book.isUseSeries && !book.isSingleBook) {
                book.series?.thumbnail?.xxlarge ?: bookDetailPageCover.xxlarge
            } else {
                bookDetailPageCover.xxlarge
            }
        }
    }

    data class Badge(
        val backgroundColors: ThemeColors,
        val text: String,
        val urls: List<String>
    )

    data class ThemeColors(
        val dark: String,
        val light: String
    )

    data class Cover(
        val large: String,
        val small: String,
        val xxlarge: String
    )

    interface RecommendationService {
        /**
         * The request object is serialized as the JSON body of a POST to the relative graphql
         * path.
         */
        @o_2("graphql")
        fun getRecommendation(@a_2 requestBody: RecommendationRequest): z_2<RecommendationResponse>
    }

}
