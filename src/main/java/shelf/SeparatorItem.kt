package shelf

/**
 * The row that adds a new shelf.
 */
class SeparatorItem : ListItem() {
    override fun isSameItem(other: ListItem) = other is SeparatorItem
}
