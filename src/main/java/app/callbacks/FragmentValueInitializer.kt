package app.callbacks

import app.library.LibraryRepository

/**
 * Lazy value of a reading-note screen: the book its "book_id" argument names (kind tells which
 * screen asks).
 */
class FragmentValueInitializer(
    private val fragment: BaseReadingNoteFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        LibraryRepository.getInstance().getBook(fragment.requireArguments().getString("book_id"))!!
}
