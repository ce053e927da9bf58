/*
 * Binds a selection-action row to a view model's selectedBooks and
 * sharedViewModel.selectionChanged LiveData. Each observed change sets its own bit in mDirtyFlags,
 * and b() takes and clears those bits under the lock, recomputes only the values whose bits are
 * set and writes them to the container's visibility and the action view's alpha, enabled state and
 * click listener. The container is shown only while selectionChanged holds a non-null value, and
 * the action view is dimmed and disabled when the selected set is empty. A click submits the
 * selected book ids as a HIDE_RECENT_BOOKS request in an asynchronous realm transaction.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.OnClickListener
import callback.ClickCallback
import app.library.BookIdsRequest
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel

class RecentBooksItemBinding private constructor(view: View, bindings: Array<Any?>) :
        FragmentRecentBooksBinding(null, view, bindings[2] as View), ClickCallback {
    /**
     * Dirty bits: 0x1 selectedBooks, 0x2 selectionChanged, 0x8 the full pass set by g(). It starts
     * at -1, every bit set, until g() at the end of init replaces it with 8.
     */
    private var mDirtyFlags: Long = -1

    /**
     * Routes clicks on actionView to onClick with id 1; onClick ignores the id, so there is only
     * one action.
     */
    private val clickListener: OnClickListener

    private val containerLayout: LinearLayout
    private val actionView: TextView

    /**
     * The 3 matches the binding slots the primary constructor reads, indices 0 to 2, and
     * sViewsWithIds places one view id at slot 2.
     */
    constructor(view: View) : this(view, androidx.databinding.ViewDataBinding.i(view, 3, null, sViewsWithIds))

    init {
        this.clickListener = OnClickListener(this, 1)
        containerLayout = bindings[0] as LinearLayout
        containerLayout.tag = null
        actionView = bindings[1] as TextView
        actionView.tag = null
        o(view)
        // Called after both views are read from bindings, leaving the flags at the full-pass bit
        // 8.
        g()
    }

    override fun e(): Boolean {
        synchronized(this) {
            // True while any dirty bit remains set, false once b() has cleared them all.
            return if (mDirtyFlags == 0L) {
                false
            } else {
                true
            }
        }
    }

    override fun g() {
        // 8 alone drives every branch of b(): 8 and 0xd is 8, 8 and 0xe is 8, and the 0x8 check
        // installs the click listener.
        synchronized(this) { mDirtyFlags = 8 }
        l()
    }

    override fun j(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        // Local id 0 is the index b() passes to p with selectedBooks, and 1 the index passed with
        // selectionChanged; any other id returns false and marks nothing.
        when (localFieldId) {
            0 -> {
                return onChangeViewModelSelectedBooks(`object` as androidx.lifecycle.LiveData<*>?, fieldId)
            }
            1 -> {
                return onChangeViewModelSharedViewModelSelectionChanged(`object` as androidx.lifecycle.MutableLiveData<*>?, fieldId)
            }
        }
        return false
    }

    private fun onChangeViewModelSelectedBooks(ViewModelSelectedBooks: androidx.lifecycle.LiveData<*>?, fieldId: Int): Boolean {
        // Only fieldId 0 marks selectedBooks dirty; other field ids return false with no flag set.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangeViewModelSharedViewModelSelectionChanged(ViewModelSharedViewModelSelectionChanged: androidx.lifecycle.MutableLiveData<*>?, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    override fun b() {
        var dirtyFlags: Long = 0
        var viewModelAlphaAndroidViewViewViewModelBooksSize = 0f
        var viewModelBooksIsNotEmpty = false
        var viewModelSharedViewModelSelectionChangedViewVISIBLEViewGONE = 0
        // Snapshots and clears the flags under the lock, so a change that arrives while the views
        // are being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        if (dirtyFlags and 0xfL != 0L) {

            // 0xd is 0x1 plus 0x4 and 0x8. A change to selectedBooks alone sets 0x1, which passes
            // this mask but not 0xe, so the container's visibility is left as it is.
            if (dirtyFlags and 0xdL != 0L) {
                val viewModelSelectedBooks = viewModel?.selectedBooks
                p(0, viewModelSelectedBooks)

                // A null set counts as not empty, giving alpha 1.0 and an enabled view even though
                // onClick then returns without acting. An empty set gives alpha 0.4 and disables
                // the view.
                val viewModelGetSelected = viewModelSelectedBooks?.value as Set<*>?
                val viewModelBooksIsEmptyViewModelBooksGetValueSize = viewModelGetSelected?.isEmpty() ?: false
                if (dirtyFlags and 0xdL != 0L) {
                    if (viewModelBooksIsEmptyViewModelBooksGetValueSize) {
                        dirtyFlags = dirtyFlags or 0x20L
                    } else {
                        dirtyFlags = dirtyFlags or 0x10L
                    }
                }
                if (viewModelBooksIsEmptyViewModelBooksGetValueSize) {
                    viewModelAlphaAndroidViewViewViewModelBooksSize = 0.4f
                } else {
                    viewModelAlphaAndroidViewViewViewModelBooksSize = 1.0f
                }
                viewModelBooksIsNotEmpty = !viewModelBooksIsEmptyViewModelBooksGetValueSize
            }
            if (dirtyFlags and 0xeL != 0L) {
                val viewModelSharedViewModel: LibrarySharedViewModel? = viewModel?.sharedViewModel
                val viewModelSharedViewModelSelectionChanged = viewModelSharedViewModel?.selectionChanged
                p(1, viewModelSharedViewModelSelectionChanged)

                val viewModelSharedViewModelSelectionChangedJavaLangObjectNullableEditAction = viewModelSharedViewModelSelectionChanged?.value
                // Only null versus non-null matters: any non-null selectionChanged value makes the
                // container VISIBLE, and null makes it GONE.
                val viewModelSharedViewModelSelectionChangedJavaLangObjectNullableEditActionNotNull = viewModelSharedViewModelSelectionChangedJavaLangObjectNullableEditAction != null
                if (dirtyFlags and 0xeL != 0L) {
                    if (viewModelSharedViewModelSelectionChangedJavaLangObjectNullableEditActionNotNull) {
                        dirtyFlags = dirtyFlags or 0x80L
                    } else {
                        dirtyFlags = dirtyFlags or 0x40L
                    }
                }
                if (viewModelSharedViewModelSelectionChangedJavaLangObjectNullableEditActionNotNull) {
                    viewModelSharedViewModelSelectionChangedViewVISIBLEViewGONE = View.VISIBLE
                } else {
                    viewModelSharedViewModelSelectionChangedViewVISIBLEViewGONE = View.GONE
                }
            }
        }
        if (dirtyFlags and 0xeL != 0L) {
            containerLayout.setVisibility(viewModelSharedViewModelSelectionChangedViewVISIBLEViewGONE)
        }
        if (dirtyFlags and 0xdL != 0L) {
            if (androidx.databinding.ViewDataBinding.m >= 11) {
                actionView.setAlpha(viewModelAlphaAndroidViewViewViewModelBooksSize)
            }
            actionView.setEnabled(viewModelBooksIsNotEmpty)
        }
        // The listener is installed only on the full pass that g() requests, not on each data
        // change.
        if (dirtyFlags and 0x8L != 0L) {
            actionView.setOnClickListener(clickListener)
        }
    }

    override fun onClick(viewId: Int) {
        val vM = viewModel ?: return
        // Stops when there is no view model or no selected set. An empty set would still reach the
        // transaction, but b() keeps the view disabled in that case.
        val selected = vM.selectedBooks.value as Set<Book>? ?: return
        // Maps each selected Book to its bookId and submits one BookIdsRequest of kind
        // HIDE_RECENT_BOOKS as an asynchronous realm transaction.
        vM.repository.realm
                .executeTransactionAsync(BookIdsRequest(BookIdsRequest.Kind.HIDE_RECENT_BOOKS, selected.map(Book::bookId)))
    }

    companion object {
        val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            // Places one view id at binding slot 2, the view this binding passes to its superclass
            // constructor.
            sViewsWithIds.put(2131362832, 2)
        }
    }
}
