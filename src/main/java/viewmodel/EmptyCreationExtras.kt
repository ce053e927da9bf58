/*
 * CreationExtras whose lookups all return null; EMPTY is one shared instance.
 */
package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class EmptyCreationExtras : CreationExtras() {
    override fun <T> get(key: CreationExtras.Key<T>): T? = null

    companion object {
        val EMPTY = EmptyCreationExtras()
    }
}
