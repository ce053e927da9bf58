/*
 * Holds the GraphQL query for the recommendations shown below the viewer for a given book. ${"$"}
 * puts a literal dollar sign into the raw string.
 */
package com.jalvinor.books.viewer.api.graphql

object RecommendationQuery {
    /**
     * adultOption has no "!", so it may be left out. The query asks for an app banner plus titled
     * sections of books, each with cover sizes, average rating, authors, categories, series and
     * set details, layout style, and badges with light and dark colours.
     */
    val query = """
    query ViewerBottomRecommendations(${"$"}bookId: String!, ${"$"}adultOption: AdultOption) {
      viewerBottomRecommendations(bookId: ${"$"}bookId, adultOption: ${"$"}adultOption) {
        appBanner {
          imageUrl
          link
          displayTitle
          copyright
          backgroundColor
        }
        sections {
          title
          type
          books {
            bookDetailPageCover {
              large
              small
              xxlarge
            }
            ratingAvg
            book {
              id
              title {
                main
              }
              webTitle
              authors {
                name
              }
              categories {
                isSeries
                priority
              }
              isAdultOnly
              isOriginal
              isSetBook
              ratings {
                rating
                count
              }
              series {
                id
                title
                unit
                thumbnail {
                  small
                  large
                  xxlarge
                }
              }
              set {
                totalCount
              }
              style {
                layout
              }
            }
            badges {
              text
              backgroundColors {
                light
                dark
              }
              urls
            }
          }
        }
      }
    }
    """
}
