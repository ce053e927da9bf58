/*
 * Wraps two book-hiding actions as a Function1; the argument order of the secondary constructor
 * picks the mode, and invoke ignores its argument in mode 0.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.common.library.models.Book

class DeleteBooksAction private constructor(
    val mode: Int,
    val fragment: ApiBooksFragment,
    val books: Set<Book>
) : Function1<String?, Unit> {
    constructor(fragment: ApiBooksFragment, books: Set<Book>) : this(1, fragment, books)

    constructor(books: Set<Book>, fragment: ApiBooksFragment) : this(0, fragment, books)

    override fun invoke(warningMessage: String?) {
        when (mode) {
            0 -> ApiBooksFragment.confirmHideBooks(fragment, books)
            else -> {
                fragment.viewModel.exitEditMode()
                // Only an exact match with the fixed label text passes true; null or any other
                // text passes false.
                fragment.hideBooks(books, "다운로드된 파일 삭제하기" == warningMessage)
            }
        }
    }
}
