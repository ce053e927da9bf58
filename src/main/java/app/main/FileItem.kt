package app.main

/**
 * Only checked is mutable; the other fields are fixed when the item is built.
 */
class FileItem(val name: String, val selected: Boolean, val locked: Boolean, val lastModified: Long) {
    var checked = false
}
