package shelf

/**
 * A row of the shelf list; isSameItem tells whether two rows stand for the same thing, so the
 * list can animate what changed.
 */
abstract class ListItem {
    abstract fun isSameItem(other: ListItem): Boolean
}
