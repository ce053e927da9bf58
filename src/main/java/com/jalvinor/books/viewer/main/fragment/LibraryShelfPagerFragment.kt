/*
 * Hosts a pager of library shelves, wires it to a shared view model, and keeps a title state
 * (name, book count, two flags) matched to the page on screen. The view binding exists only
 * between onCreateView and onDestroyView, and onViewCreated sets up the adapter, page callback and
 * every view-scoped observer. Shared LiveData drives the pager: sort and filter changes redraw all
 * pages, count changes patch the title only when the current page is of the matching kind, a flag
 * adds or removes an overlay child fragment, and a requested index moves the pager. Bus events
 * call enablePullToRefresh and updateTopSubBarState.
 */
package com.jalvinor.books.viewer.main.fragment

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.databinding.DataBindingUtil
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.EmptyMarkerFive
import com.jalvinor.books.viewer.common.EmptyMarkerFour
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfPagerViewModel
import app.databinding.LibraryShelfPagerBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.library.RecentBookObserverHolder
import app.library.ui.LibraryShelfPagerAdapter
import shelfmodel.CategoryShelf
import viewpager.PageChangeCallback

@Keep
class LibraryShelfPagerFragment : LibraryBaseFragment() {

    companion object {
        /**
         * The same tag is used both to check whether the overlay is already attached and to find
         * it for removal.
         */
        private const val SHELF_ADDING_BOOKS_FRAGMENT_TAG = "shelf_adding_books_fragment"
    }

    /**
     * Lazy, so requireActivity() runs on first access and throws if the fragment is not attached
     * then.
     */
    override val viewModel: LibraryShelfPagerViewModel by lazy {
        getViewModel(LibraryShelfPagerViewModel::class.java, requireActivity())
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to a
     * destroyed view.
     */
    private var _binding: LibraryShelfPagerBinding? = null

    /**
     * Throws IllegalArgumentException whenever it is read while _binding is null.
     */
    val binding: LibraryShelfPagerBinding
        get() = _binding ?: throw IllegalArgumentException("Required value was null.")

    /**
     * Read from the current binding each time, so after the view is recreated it points at the
     * new view's root.
     */
    override val recentBookBar: RecentBookBar
        get() = binding.rootView as RecentBookBar

    override fun isRecentBookBarCouldBeVisible(): Boolean {
        // The bar can show only when the base condition holds and a recent book value has been
        // published.
        return super.isRecentBookBarCouldBeVisible() && RecentBookObserverHolder.recentBookLiveData.value != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment lifecycle rather than the view, so this subscription survives
        // view recreation and is disposed at onDestroy.
        RxBus.observe<EmptyMarkerFour>()
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { enablePullToRefresh() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.library_shelf_pager,
            container,
            false
        )
        // Lets LiveData used by the layout bindings stop updating with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager@ label lets the inner apply, where this is the adapter, still pass the
        // ViewPager2 to the data observer.
        binding.pager.apply pager@{
            adapter = LibraryShelfPagerAdapter(this@LibraryShelfPagerFragment, sharedViewModel)
                .apply {
                    registerAdapterDataObserver(ShelfPagerDataObserver(this@LibraryShelfPagerFragment, this@pager))
                }
            registerOnPageChangeCallback(PageChangeCallback(this@LibraryShelfPagerFragment))
        }
        // Scoped to the view lifecycle because updateTopSubBarState reads the binding.
        RxBus.observe<EmptyMarkerFive>()
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe { updateTopSubBarState() }
        sharedViewModel.sortOrder.observe(viewLifecycleOwner) {
            // Rebinds every page; the !! relies on the adapter set just above.
            binding.pager.adapter!!.notifyDataSetChanged()
        }
        sharedViewModel.filterItems.observe(viewLifecycleOwner) {
            binding.pager.adapter!!.notifyDataSetChanged()
        }
        sharedViewModel.bookCount.observe(viewLifecycleOwner) { primaryBookCount ->
            if (isCurrentItemPrimaryShelf()) {
                // Counts for other page kinds are ignored here until the next full
                // updateTopSubBarState.
                updateTopSubBarBookCount(primaryBookCount)
            }
        }
        sharedViewModel.categoryMap.observe(viewLifecycleOwner) { categoryBookCounts ->
            if (binding.pager.currentItem >= 0 && isCurrentItemCategoryShelf()) {
                // The map is keyed by category id, and a null id looks up key 0; a missing key
                // yields a null count.
                val bookCount = categoryBookCounts[getCurrentCategoryShelf().filter!!.categoryId ?: 0]
                updateTopSubBarBookCount(bookCount)
            }
        }
        // Shows or removes the overlay for adding books to the current shelf
        sharedViewModel.shelfSelectionEnabled.observe(viewLifecycleOwner) { show ->
            val fragmentManager = childFragmentManager
            // A true value adds the overlay only when none is already attached under the tag.
            if (show) {
                if (fragmentManager.findFragmentByTag(SHELF_ADDING_BOOKS_FRAGMENT_TAG) == null) {
                    fragmentManager.beginTransaction().apply {
                        // The overlay is placed in R.id.root_view of this fragment's layout.
                        add(R.id.root_view, LibraryShelfAddingBooksFragment(), SHELF_ADDING_BOOKS_FRAGMENT_TAG)
                    }.commit()
                }
            } else {
                val fragment = fragmentManager.findFragmentByTag(SHELF_ADDING_BOOKS_FRAGMENT_TAG)
                if (fragment != null) {
                    fragmentManager.beginTransaction().apply {
                        remove(fragment)
                        // Runs only after the removal has been committed.
                        runOnCommit { this@LibraryShelfPagerFragment.enablePullToRefresh() }
                    }.commit()
                }
            }
        }
        sharedViewModel.selectedShelfIndex.observe(viewLifecycleOwner) { requestedPosition ->
            val currentPosition = binding.pager.currentItem
            // A request equal to the current page does nothing, which avoids redundant moves.
            if (requestedPosition == null || currentPosition != requestedPosition) {
                val adapter = binding.pager.adapter!!
                val total = adapter.itemCount
                // Out-of-range requests are reported and reset to the first page
                if (requestedPosition!! !in 0 until total) {
                    // Example: with 5 pages, a request of 7 is recorded, then 0 is posted, so the
                    // observer runs again and moves to page 0 if the pager is elsewhere.
                    FirebaseCrashlytics.getInstance().recordException(ArrayIndexOutOfBoundsException("requested $requestedPosition / total $total"))
                    sharedViewModel.selectedShelfIndex.postValue(0)
                } else {
                    // false jumps straight to the page without scroll animation.
                    binding.pager.setCurrentItem(requestedPosition, false)
                }
            }
        }
        this.observeRecentBookBarShowRequest()
    }

    override fun doOnResume() {
        super.doOnResume()
        // canSelectAll is reset to false on every resume.
        this.enablePullToRefresh()
        AnalyticsLogger.update()
    }

    private fun enablePullToRefresh() {
        // The only effect is setting canSelectAll to false.
        sharedViewModel.canSelectAll.value = false
    }

    override fun onPause() {
        AnalyticsLogger.update()
        super.onPause()
    }

    private fun getCurrentShelf(): Shelf {
        // Each of these helpers uses the pager's current item as the position and leaves its
        // meaning to the shared view model.
        return sharedViewModel.getShelf(binding.pager.currentItem)
    }

    private fun getCurrentCategoryShelf(): CategoryShelf {
        return sharedViewModel.getExtraFilterItem(binding.pager.currentItem)
    }

    private fun isCurrentItemPrimaryShelf(): Boolean {
        return sharedViewModel.isDefaultShelfId(binding.pager.currentItem)
    }

    private fun isCurrentItemCategoryShelf(): Boolean {
        return sharedViewModel.isExtraItemPosition(binding.pager.currentItem)
    }

    private fun updateTopSubBarBookCount(bookCount: Int?) {
        sharedViewModel.shelfTitleState.let {
            // Copies the existing state and replaces only bookCount; it requires shelfTitleState
            // to already hold a value.
            it.value = it.value!!.copy(bookCount = bookCount)
        }
    }

    fun updateTopSubBarState() {
        val bookCount: Int?
        val name: String?
        val isPrimary: Boolean
        val isCategory: Boolean

        // Primary and category pages share one branch with the same flags; every other page takes
        // its name and count from the Shelf itself.
        if (isCurrentItemPrimaryShelf() || isCurrentItemCategoryShelf()) {
            isPrimary = true
            isCategory = false
            if (isCurrentItemPrimaryShelf()) {
                // The primary shelf uses a fixed name instead of one from the model.
                name = "\uae30\ubcf8 \ucc45\uc7a5"
                bookCount = sharedViewModel.bookCount.value
            } else {
                val shelf = getCurrentCategoryShelf()
                name = shelf.name
                // Uses the same key rule as the categoryMap observer, and requires categoryMap to
                // hold a value.
                bookCount = sharedViewModel.categoryMap.value!![shelf.filter!!.categoryId ?: 0]
            }
        } else {
            isPrimary = false
            isCategory = true
            val shelf = getCurrentShelf()
            name = shelf.name
            // The count is the number of distinct books on the shelf.
            bookCount = shelf.distinctBooks.size
        }
        sharedViewModel.shelfTitleState.let {
            // All four fields go into a single copy, so observers see one update instead of
            // several partial ones.
            it.value = it.value!!.copy(
                name = name,
                bookCount = bookCount,
                isPrimary = isPrimary,
                isCategory = isCategory,
            )
        }
    }

}
