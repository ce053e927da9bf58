/*
 * Stores objects under numbered string handles and hands each one back once, using the shared
 * counter and table on FollyDynamicExtensionConverter.
 */
package norveto

import expo.modules.kotlin.types.folly.FollyDynamicExtensionConverter
import expo.modules.kotlin.types.folly.InvalidDynamicExtensionFormatException

class NorveToRegistry {
  @Throws(InvalidDynamicExtensionFormatException::class)
  @Synchronized
  fun get(payload: String): Any? {
    if (payload.startsWith("__expo_dynamic_extension__#")) {
      // The prefix is 27 characters, so a handle ending in #5 gives index 5, while a non-numeric
      // suffix throws NumberFormatException.
      val index = payload.substring(27).toInt()

      // Removing the entry means each handle resolves once.
      return FollyDynamicExtensionConverter.b.remove(index)
    } else {
      throw InvalidDynamicExtensionFormatException()
    }
  }

  @Synchronized
  fun put(any: Any): String {
    val index = FollyDynamicExtensionConverter.c++

    FollyDynamicExtensionConverter.b[index] = any

    return "__expo_dynamic_extension__#$index"
  }
}
