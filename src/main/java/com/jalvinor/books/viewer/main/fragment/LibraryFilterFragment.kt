/*
 * Shows a filter or category picker over the library, reading its lists from the activity-scoped
 * LibrarySharedViewModel. On start it loads filters, and it reloads them on each
 * FilterRefreshEvent until stopped. Tapping a row writes the choice into the shared model
 * according to filterType and posts FilterDismissEvent, as does the close image. On Android 15 and
 * later it pads the root for the status bar and keeps the navigation bar's bottom inset in
 * listStyle, redrawing the list when that inset changes.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.FilterDismissEvent
import com.jalvinor.books.viewer.main.FilterRefreshEvent
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.reader.getStatusBarHeight
import databinding.LibraryListBinding

@Keep
class LibraryFilterFragment : Fragment() {

    private var _binding: LibraryListBinding? = null
    private val binding get() = requireNotNull(_binding)

    val viewModel: LibrarySharedViewModel by lazy {
        // Scoped to the activity, so other fragments of the same activity see the same selections.
        ViewModelProvider(requireActivity())[LibrarySharedViewModel::class.java]
    }

    /**
     * position indexes filters.items or categories.items; for any other filterType nothing is
     * selected, but the dismiss event is still posted.
     */
    private fun onItemSelected(position: Int) {
        // Filter type 2 picks from the filter list, type 1 from the category list
        when (viewModel.filterType.value) {
            2 -> viewModel.selectedFilter.value = viewModel.filters.items[position]
            1 -> viewModel.selectedCategory.value = viewModel.categories.items[position]
        }
        RxBus.post(FilterDismissEvent())
    }

    private fun onApplyWindowInsets(windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        // Only redraw the list when the navigation bar inset changed
        val previousBottomInset = viewModel.listStyle.value?.bottomInset
        // For example, a stored 0 and a new 48 store 48 and redraw; a later 48 skips both. A null
        // previous inset, which includes listStyle holding no value, always takes this branch.
        if (previousBottomInset == null || bottomInset != previousBottomInset) {
            viewModel.listStyle.value?.bottomInset = bottomInset
            // invalidateViews rebinds the visible rows so they pick up the new inset.
            binding.listView.invalidateViews()
        }

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LibraryListBinding.inflate(inflater, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            binding.root.setPadding(0, requireContext().getStatusBarHeight(), 0, 0)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Scoped from onStart, AutoDispose disposes this at onStop, so each start makes one fresh
        // subscription.
        RxBus.observe(FilterRefreshEvent::class.java)
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe {
                viewModel.loadFilters()
            }
        // Also loads right away, because a refresh event may never arrive.
        viewModel.loadFilters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            this.viewModel = this@LibraryFilterFragment.viewModel
        }.also {
            // Consuming every touch keeps taps from reaching the views underneath.
            view.setOnTouchListener { _, _ -> true }
            it.imageView.setOnClickListener { RxBus.post(FilterDismissEvent()) }
            it.listView.setOnItemClickListener { _, _, position, _ -> onItemSelected(position) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets -> onApplyWindowInsets(insets) }
            }
        }
    }
}
