package shelf

/**
 * Empty last row that keeps the list clear of the navigation bar.
 */
class FooterItem : ListItem() {
    override fun isSameItem(other: ListItem) = other is FooterItem
}
