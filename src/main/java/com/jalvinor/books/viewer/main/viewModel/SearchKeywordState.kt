/*
 * A list action that carries the search keyword to apply.
 */
package com.jalvinor.books.viewer.main.viewModel

class SearchKeywordState(val searchKeyword: String): BookListActionBase()
