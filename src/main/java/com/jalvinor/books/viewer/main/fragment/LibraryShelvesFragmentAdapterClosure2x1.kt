/*
 * Adapter callback with no argument that casts its receiver to LibraryShelvesFragment and calls
 * onShelfAddClick.
 */
package com.jalvinor.books.viewer.main.fragment

internal class LibraryShelvesFragmentAdapterClosure2x1(private val receiver: Any): Function0<Unit> {
  
  override fun invoke() {
    (receiver as LibraryShelvesFragment).onShelfAddClick()
  }
  
}
