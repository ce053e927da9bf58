package library

/** Listener of the library's pagination bar: asked to show page [page] (0-based). */
fun interface PageLoader {
    fun loadPage(page: Int)
}
