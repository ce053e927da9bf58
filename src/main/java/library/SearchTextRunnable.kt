package library

/** Listener of the library's edit tool bar (the bar shown while books are selected or filtered). */
interface SearchTextRunnable {
    /** The select-all button. */
    fun onSelectAll()

    /** The cancel button of the edit tools: leave selection mode. */
    fun onClose()

    /** The cancel button of the reading-state filter: show all books again. */
    fun onRefresh()
}
