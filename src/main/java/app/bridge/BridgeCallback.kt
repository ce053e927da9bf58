/*
 * Wraps one of two deferred actions as a single-argument function, chosen by kind when the object
 * is built. The four-argument constructor keeps a React Native Callback, a key and an index, which
 * invoke passes with the BrazeUser argument to the bridge method K, H or D. The three-argument
 * constructor keeps a book list, an index and a LibraryBooksViewModel, which invoke uses to push
 * an updated list. The fields hold different types per kind, so every cast in invoke depends on
 * which constructor ran.
 */
package app.bridge

import com.braze.BrazeUser
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.facebook.react.bridge.Callback
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel

import java.util.ArrayList

// Kinds 0 to 2 forward to the Braze bridge, kind 3 replaces one book in a list
class BridgeCallback : (Any?) -> Any? {
    val kind: Int
    val callbackOrBooks: Any?
    val index: Int
    val keyOrViewModel: Any?

    constructor(index: Int, viewModel: LibraryBooksViewModel, books: List<*>) {
        kind = 3
        callbackOrBooks = books
        this.index = index
        keyOrViewModel = viewModel
    }

    /**
     * Kind 0, 1 or 2 selects K, H or D in invoke; any other value takes the book branch.
     */
    constructor(callback: Callback, key: String, index: Int, kind: Int) {
        this.kind = kind
        callbackOrBooks = callback
        keyOrViewModel = key
        this.index = index
    }

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> BrazeReactBridgeImpl.K(callbackOrBooks as Callback, keyOrViewModel as String, index, obj as BrazeUser)
            1 -> BrazeReactBridgeImpl.H(callbackOrBooks as Callback, keyOrViewModel as String, index, obj as BrazeUser)
            2 -> BrazeReactBridgeImpl.D(callbackOrBooks as Callback, keyOrViewModel as String, index, obj as BrazeUser)
            else -> {
                val book = obj as Book
                @Suppress("UNCHECKED_CAST")
                val list = callbackOrBooks as List<Book>
                // The copy leaves the stored list untouched, and the index must lie inside it or
                // the set throws IndexOutOfBoundsException.
                val list2 = ArrayList(list)
                list2[index] = book
                (keyOrViewModel as LibraryBooksViewModel).updateBooks(list2)
                Unit
            }
        }
    }
}
