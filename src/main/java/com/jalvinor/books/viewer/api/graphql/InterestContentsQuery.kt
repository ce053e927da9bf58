/*
 * Holds GraphQL texts that read, add and remove a user's interest in a book. Each ${"$"} puts a
 * literal dollar sign into the raw string for the variable names.
 */
package com.jalvinor.books.viewer.api.graphql

object InterestContentsQuery {
    /**
     * The inline fragments read isNotificationOn and type whether the result is a single book or a
     * series.
     */
    val getQuery = """
    query UserInterestBookByBook(${"$"}bookId: String!) {
      userInterestBookByBook(bookId: ${"$"}bookId) {
        ... on UserInterestSingleBook {
          isNotificationOn
          type
        }
        ... on UserInterestSeries {
          isNotificationOn
          type
        }
      }
    }
    """

    val addQuery = """
    mutation AddUserInterestBook(${"$"}bookId: String!) {
      addUserInterestBook(bookId: ${"$"}bookId) {
        message
        status
      }
    }
    """

    /**
     * Takes lists of book ids and category numbers plus a removal option, so one call can remove
     * several books.
     */
    val deleteQuery = """
    mutation RemoveUserInterestBook(${"$"}bookIds: [String!]!, ${"$"}option: RemoveUserInterestBookOption!, ${"$"}categoryIncludes: [Int!]!) {
      removeUserInterestBook(bookIds: ${"$"}bookIds, option: ${"$"}option, categoryIncludes: ${"$"}categoryIncludes) {
        message
        status
      }
    }
    """
}
