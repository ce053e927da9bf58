/*
 * A list row whose instances all count as one item.
 */
package shelf

class SpacerItem : ListItem() {
    override fun isSameItem(other: ListItem) = other is SpacerItem
}
