/*
 * Writable CreationExtras seeded with a copy of another instance's entries, so set never alters
 * that source.
 */
package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = EmptyCreationExtras.EMPTY) :
    CreationExtras() {
    init {
        extras.putAll(initialExtras.extras)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CreationExtras.Key<T>): T? = extras[key] as T?

    fun <T> set(key: CreationExtras.Key<T>, value: T) {
        // Replaces any earlier value stored under key.
        extras[key] = value
    }
}
