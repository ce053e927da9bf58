package shelf

/**
 * Title row of a section of the shelf list; a closed section hides its rows.
 */
data class TitleState(val title: String, val isOpen: Boolean) : ListItem() {
    val collapsed: Boolean
        get() = !isOpen

    override fun isSameItem(other: ListItem) = title == (other as? TitleState)?.title
}
