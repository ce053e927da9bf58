package app.main

/**
 * Only checked is mutable; the other fields are fixed when the item is built.
 */
class FileItem(val name: String, val selected: Boolean, val locked: Boolean, val lastModified: Long) {
    var checked = false

    // The fields under the names the file browser reads: a folder, a storage root that can be
    // opened, and the file's size in bytes.
    val isFolder: Boolean
        get() = selected
    val isDirectory: Boolean
        get() = selected
    val isSelectable: Boolean
        get() = locked
    val isStorage: Boolean
        get() = locked
    val size: Long
        get() = lastModified
    var isChecked: Boolean
        @JvmName("isCheckedValue") get() = checked
        @JvmName("setCheckedValue") set(value) { checked = value }
}
