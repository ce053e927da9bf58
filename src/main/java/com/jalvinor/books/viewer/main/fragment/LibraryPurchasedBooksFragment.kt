/*
 * Shows the purchased-books list on top of ApiBooksFragment and keeps its sort order and refresh
 * in a lazily created view model. When the user picks an order in the overflow dialog, the order
 * is saved to LibraryPreferences and the view model's queryState is replaced, with the page set
 * back to 0. A PurchasedBooksRefreshEvent posted on RxBus sets the refreshing flag and reloads the
 * list. Each resume turns pull to refresh back on and recomputes the scrolled-to-top state.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.PurchasedBooksRefreshEvent
import com.jalvinor.books.viewer.main.viewModel.LibraryPurchasedBooksViewModel
import scope.LifecycleProvider
import app.library.ui.SortDialog

@Keep
class LibraryPurchasedBooksFragment : ApiBooksFragment() {

    companion object {
        private fun onSortOrderSelected(fragment: LibraryPurchasedBooksFragment, order: LibraryApi.SortOrder) {
            fragment.viewModel.run {
                // The order is saved per unit in unit mode; bookUnit may be null here, in which
                // case a null unit name is passed.
                LibraryPreferences.setPurchasedBooksSortOrder(order, isBookUnitMode, bookUnit?.unitName)

                queryState.apply {
                    // Copying the state with page 0 restarts paging under the new order. The `!!`
                    // requires queryState to already hold a value when the dialog calls back.
                    value = value!!.copy(sortOrder = order, page = 0)
                }
            }
        }

        @JvmStatic
        private fun createViewModel(fragment: LibraryPurchasedBooksFragment): LibraryPurchasedBooksViewModel = getViewModel(fragment, LibraryPurchasedBooksViewModel::class.java)
    }

    override val eventTrackerOpenBookFromValue: String = "purchased_books"
    /**
     * Built on first access through getViewModel, so the fragment must be able to supply a view
     * model by then.
     */
    override val viewModel: LibraryPurchasedBooksViewModel by lazy { createViewModel(this) }

    /**
     * Scrolling to top is offered only while the list has not finished loading.
     */
    override fun canScrollToTop(): Boolean = !viewModel.isLoaded

    override fun doOnResume() {
        super.doOnResume()

        enablePullToRefresh()
        updateIsScrolledToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScrollListenerForPullToRefresh()
    }

    override fun createOverflowDialog(anchor: View): SortDialog {
        val dialog = super.createOverflowDialog(anchor)

        viewModel.run {
            val queryState = queryState.value!!
            // The dialog opens with the current order preselected and is told whether unit mode is
            // on. Every pick is routed through onSortOrderSelected.
            dialog.selectSortOrder(queryState.sortOrder, isBookUnitMode) { onSortOrderSelected(this@LibraryPurchasedBooksFragment, it) }
        }

        return dialog
    }

    override fun updateEditModeEnabled() {
        (if (viewModel.isBookUnitMode) viewModel.bookUnit!!.uiState else sharedViewModel.editModeState).run {
            updateEditModeEnabled(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subscription is disposed by AutoDispose when the fragment's lifecycle ends. A pull to
        // refresh ends the list's requests and fetches it again.
        RxBus.events(PurchasedBooksRefreshEvent::class.java).to(AutoDispose.autoDisposable(LifecycleProvider.from(lifecycle)))
            .subscribe { viewModel.refreshingObservable.set(true); viewModel.refresh() }
    }

    override fun onResume() {
        // The view model is notified before the base class's resume handling runs.
        viewModel.onResumed()

        super.onResume()
    }

}
