/*
 * Unwraps one author's authorBooks list as a Maybe; LastPageLoader concatenates one such list per
 * author, and null entries stay in it for OtherBooksFilter to drop.
 */
package com.jalvinor.books.viewer.reader.lastpage

import com.jalvinor.books.viewer.api.AuthorsBooksApi
import com.jalvinor.books.viewer.api.ResourceBookApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

object AuthorBooksExtractor :
    Function<AuthorsBooksApi.AuthorsResponse, Maybe<List<ResourceBookApi.ResourceBook?>>>{
    override fun apply(t: AuthorsBooksApi.AuthorsResponse): Maybe<List<ResourceBookApi.ResourceBook?>> = Maybe.just(t.data.authorBooks)

}
