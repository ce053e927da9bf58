/*
 * Wraps an integer id as a value key and finds the SharedObject stored under it in a runtime
 * context's table.
 */
package app.sharedobject

import expo.modules.kotlin.RuntimeContext
import expo.modules.kotlin.sharedobjects.SharedObject

internal data class SharedObjectId(val value: Int) {

  override fun equals(other: Any?): Boolean {
    return if (other is SharedObjectId) {
      value == other.value
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    return value.hashCode()
  }

  companion object {

    /**
     * Reads the table while holding runtimeContext.g's lock and returns the first element of the
     * stored pair, or null when no entry exists.
     */
    fun findSharedObject(id: Int, runtimeContext: RuntimeContext): SharedObject? = synchronized(runtimeContext.g) {
      (runtimeContext.g.pairs[SharedObjectId(id)] as Pair<*, *>?)?.first as SharedObject?
    }
  }
}
