/*
 * Adapter callback that casts its receiver to LibraryShelvesFragment and forwards the clicked
 * ShelfItem to onShelfClick.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.main.view.library.shelves.ShelfItem

internal class LibraryShelvesFragmentAdapterClosure2x2(private val receiver: Any): Function1<ShelfItem, Unit> {
  
  override fun invoke(`p0`: ShelfItem) {
    (receiver as LibraryShelvesFragment).onShelfClick(p0)
  }
  
}
