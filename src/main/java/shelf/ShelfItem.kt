/*
 * Holds one shelf row: its identity, display data, selection and edit-mode flags.
 */
package shelf

data class ShelfItem(
    val uuid: String,
    val name: String,
    val count: Int,
    val depth: Int,
    val isInMyShelves: Boolean,
    val isSelected: Boolean,
    val isEditMode: Boolean,
) : ListItem() {
    constructor(uuid: String, name: String, count: Int, depth: Int, isInMyShelves: Boolean) : this(uuid, name, count, depth, isInMyShelves, false, false)

    /**
     * Rows count as the same when uuids match; a non-shelf row never matches.
     */
    override fun isSameItem(other: ListItem) = uuid == (other as? ShelfItem)?.uuid
}
