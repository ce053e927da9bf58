/*
 * Pairs a list of book authors with an adult option string.
 */
package com.jalvinor.books.viewer.main

class AuthorsWithAdultOption (
    val authors: List<com.jalvinor.books.viewer.api.ResourceBookApi.Author>,
    val adultOption: String
)
