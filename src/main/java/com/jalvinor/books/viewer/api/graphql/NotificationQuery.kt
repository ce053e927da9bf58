/*
 * Holds a GraphQL mutation that turns new-book notifications on or off for one book.
 */
package com.jalvinor.books.viewer.api.graphql

object NotificationQuery {

    val modifyQuery = """
    mutation ModifyNewBookNotificationUse(${"$"}bookId: String!, ${"$"}isInUse: Boolean!) {
      modifyNewBookNotificationUse(bookId: ${"$"}bookId, isInUse: ${"$"}isInUse) {
        message
        status
      }
    }
    """
}
