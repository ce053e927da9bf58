package host

/** The screen that hosts a paged reader and can open the next book of a series. */
interface PageReaderHost {
    fun loadNextBook()
}
