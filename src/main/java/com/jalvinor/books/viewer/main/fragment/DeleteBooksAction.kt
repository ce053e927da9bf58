package com.jalvinor.books.viewer.main.fragment

class DeleteBooksAction private constructor(
    val mode: Int,
    val fragment: ApiBooksFragment,
    val books: Set<*>
) : Function1<String?, Unit> {
    /**
     * Argument order alone selects the mode: fragment first performs the hide, books first only
     * asks for confirmation.
     */
    constructor(fragment: ApiBooksFragment, books: Set<*>) : this(1, fragment, books)

    constructor(books: Set<*>, fragment: ApiBooksFragment) : this(0, fragment, books)

    override fun invoke(warningMessage: String?) {
        when (mode) {
            0 -> ApiBooksFragment.confirmHideBooks(fragment, books)
            else -> {
                fragment.viewModel.exitSelectionMode()
                // Downloaded files are deleted only when the warning text matches this exact
                // Korean label.
                fragment.hideBooks(books, "다운로드된 파일 삭제하기" == warningMessage)
            }
        }
    }
}
