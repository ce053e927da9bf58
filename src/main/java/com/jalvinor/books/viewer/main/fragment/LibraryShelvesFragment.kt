/*
 * Shows the library's shelves in a RecyclerView and lets the user pick, add, rename, delete and
 * sort them, or choose a target shelf for books being moved. Adapter closures call handlers here,
 * which open CommonDialog prompts and call LibraryShelvesViewModel; its items and mode LiveData
 * flow back into the adapter and the edit-mode header. Selection, sort order, shelf list and
 * repository come from sharedViewModel. RxBus carries account, shelf-change and move-request
 * events in, and CloseShelvesEvent out to dismiss the screen. The binding exists only between
 * onCreateView and onDestroyView, so every handler that touches it must run in that window.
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import autodispose2.androidx.lifecycle.scope
import autodispose2.autoDispose
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AccountEvent
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.CommonDialog
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.CloseShelvesEvent
import com.jalvinor.books.viewer.main.MoveBooksRequest
import com.jalvinor.books.viewer.main.ShelvesChangedEvent
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel.Mode
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel.SortOrder
import com.jalvinor.books.viewer.reader.ViewUtils
import app.databinding.LibraryShelvesBinding
import shelf.ShelfItem
import shelf.ShelfListAdapter as ShelvesAdapter
import sortdialog.SortBottomSheetDialog

/**
 * Screen fragment for the shelf list; it keeps the view binding, a lazily built adapter and an
 * activity-obtained view model.
 */
@Keep
class LibraryShelvesFragment : LibraryBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold a destroyed
     * view tree.
     */
    private var _binding: LibraryShelvesBinding? = null
    /**
     * requireNotNull throws if this is read before onCreateView or after onDestroyView.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * Built lazily on first use; createAdapter passes the view model and closure objects wrapping
     * this fragment.
     */
    private val adapter: ShelvesAdapter by lazy { createAdapter() }

    /**
     * Change animations are off, so rows rebound in place by applyEditMode or the inset listener
     * do not cross-fade.
     */
    val recyclerViewAnimator = DefaultItemAnimator().apply {
        supportsChangeAnimations = false
    }

    /**
     * Lazy because createViewModel calls requireActivity(), which only succeeds once the fragment
     * is attached.
     */
    override val viewModel: LibraryShelvesViewModel by lazy { createViewModel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryShelvesBinding.inflate(inflater, container, false)
        // On API 35 and above the app draws edge to edge, so the root is padded down by the status
        // bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            binding.root.setPadding(0, ViewUtils.getStatusBarHeight(requireContext()), 0, 0)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Subscribed in onResume with an AutoDispose lifecycle scope, which disposes on the
        // matching onPause, so resuming again does not stack duplicate subscriptions.
        RxBus.asObservable(AccountEvent::class.java)
            .filter { it.isLoginStateChanged }
            .autoDispose(scope())
            .subscribe { updateEditButtonEnabled() }

        // Shelf changes made elsewhere rebuild this list.
        RxBus.asObservable(ShelvesChangedEvent::class.java)
            .autoDispose(scope())
            .subscribe { viewModel.reloadItems() }

        // The request's books are kept until a shelf is picked for them.
        RxBus.asObservable(MoveBooksRequest::class.java)
            .autoDispose(scope())
            .subscribe {
                // Copies the requested books into a new list, then switches to MOVE mode so the
                // next shelf click becomes the move target.
                viewModel.movingItems = ArrayList(it.booksToMove)
                viewModel.changeMode(Mode.MOVE)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets layout expressions observe the view model's LiveData for the view's lifetime.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.itemAnimator = recyclerViewAnimator

        binding.editButton.setOnClickListener { viewModel.changeMode(Mode.EDIT) }
        binding.doneButton.setOnClickListener {
            // Leaving MOVE mode also closes the screen, since no target was picked;
            // changeMode(null) returns to normal mode.
            if (viewModel.mode.value == Mode.MOVE) {
                RxBus.post(CloseShelvesEvent())
            }
            viewModel.changeMode(null)
        }
        binding.sortButton.setOnClickListener { showSortMenu(it) }
        binding.closeButton.setOnClickListener { RxBus.post(CloseShelvesEvent()) }

        // Each new item list from the view model is pushed into the adapter.
        viewModel.items.observe(viewLifecycleOwner) { adapter.updateItems(it) }
        viewModel.mode.observe(viewLifecycleOwner) { applyEditMode(it) }
        // A selection change made anywhere scrolls this list to the selected shelf.
        sharedViewModel.selectedShelfIndex.observe(viewLifecycleOwner) { scrollToSelectedShelf() }
        sharedViewModel.sortOrder.observe(viewLifecycleOwner) { onSortOrderChanged() }
        sharedViewModel.shelfList.observe(viewLifecycleOwner) { onShelvesLoaded() }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
                val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // Rows are rebound only when the bottom inset actually changes, not on every inset
                // dispatch.
                if (adapter.bottomInset != navigationBarInsets.bottom) {
                    adapter.bottomInset = navigationBarInsets.bottom
                    // Reattach the adapter so every row is bound again with the new inset
                    binding.recyclerView.adapter = null
                    binding.recyclerView.adapter = adapter
                }
                // Insets are returned unconsumed so child views still receive them.
                windowInsets
            }
        }
    }

    /**
     * Asks for a new shelf name; the confirm callback adds a shelf only when it receives non-null
     * text.
     */
    internal fun onShelfAddClick() {
        val dialog = CommonDialog(binding.root.context)
        dialog.setTitle("새 책장 추가")
        dialog.setInputHint("새 책장 이름을 입력해주세요")
        dialog.setInputText(null)
        dialog.addButton("취소", ButtonStyle.NORMAL)
        dialog.addButton("확인", ButtonStyle.SUGGESTION) {
            if (it != null) viewModel.addShelf(it)
        }
        // Shown before the confirm button is disabled below.
        dialog.show()

        // Applies only to the confirm button (index 1)
        dialog.setButtonEnabled({ index, _ -> index == 1 }, false)
    }

    private fun scrollToSelectedShelf() {
        // Refreshes isSelected flags first so the search below sees the new selection.
        viewModel.updateSelection()

        // The predicate runs over all displayed rows, so the result is an adapter position that
        // counts non-shelf rows too.
        val firstSelectedPosition = adapter.displayedItems
            .indexOfFirst { it is ShelfItem && it.isSelected }
        binding.recyclerView.scrollToPosition(firstSelectedPosition)
    }

    /**
     * In MOVE mode a click picks the move target; otherwise it selects that shelf and closes the
     * screen.
     */
    internal fun onShelfClick(shelfItem: ShelfItem) {
        if (viewModel.mode.value == Mode.MOVE) {
            moveBooksToShelf(shelfItem)
        } else {
            val items = viewModel.items.value!!
            // Counts only ShelfItem entries, so other row types do not shift the index: with items
            // [other, A, B], clicking B gives 1.
            val currentIndex = items.filterIsInstance<ShelfItem>().indexOf(shelfItem)

            if (currentIndex >= 0) {
                sharedViewModel.selectedShelfIndex.value = currentIndex
                RxBus.post(CloseShelvesEvent())
            } else {
                // An item not found in the list is only logged; the screen still closes.
                FirebaseCrashlytics.getInstance()
                    .log("onShelfClick - shelfItem=$shelfItem itemIndex=$currentIndex")
                RxBus.post(CloseShelvesEvent())
            }
        }
    }

    private fun moveBooksToShelf(shelfItem: ShelfItem) {
        val shelves = sharedViewModel.shelves
        // If the shelf no longer exists nothing happens and MOVE mode stays active.
        val newShelf = shelves.find { it.uuid == shelfItem.uuid } ?: return
        val library = sharedViewModel.repository

        val books = viewModel.booksToMove!!
        // Copy when "keep original" is checked or the books come from a default shelf; otherwise
        // they leave their current shelf.
        val moveBooksCompletable =
            if (!binding.keepOriginalCheckBox.isChecked
                && !sharedViewModel.isDefaultShelfId(sharedViewModel.selectedShelfIndex.value!!)) {
                // Index 0 has no source shelf in the shelves list, so the books are only added to
                // the target.
                if (sharedViewModel.selectedShelfIndex.value!! == 0) {
                    library.addBooksToShelf(books, newShelf)
                } else {
                    // The selected index is one ahead of the shelves list
                    val originalShelfIndex = (sharedViewModel.selectedShelfIndex.value!! - 1)
                    val originalShelf = sharedViewModel.shelves.getOrNull(originalShelfIndex)
                        ?: throw NullPointerException("sharedViewModel.shelves.size=${sharedViewModel.shelves.size} index=${originalShelfIndex}")
                    library.moveBooks(books, originalShelf, newShelf)
                }
            } else {
                library.copyBooksToShelf(books, newShelf)
            }
        // Resets the checkbox so the next move starts unchecked.
        binding.keepOriginalCheckBox.setChecked(false)
        // Passes the target uuid and the chosen add, move or copy operation to the view model.
        viewModel.moveBooks(shelfItem.uuid, moveBooksCompletable)
    }

    private fun applyEditMode(editMode: Mode?) {
        // Resubmit a copy of the current items so every row is bound again
        adapter.updateItems(adapter.items.toList())

        // A null mode is normal browsing, so the header fades out.
        if (editMode == null) {
            binding.editModeHeader.run {
                // The header becomes GONE only after the fade ends, so it stops taking space
                // without a jump.
                animate()
                    .alpha(0f)
                    .setDuration(EDIT_MODE_ANIMATION_DURATION)
                    .withEndAction { binding.editModeHeader.visibility = View.GONE }
                    .start()
            }
        } else {
            binding.editModeHeader.run {
                // Made visible before fading in, otherwise the alpha animation would not be seen.
                visibility = View.VISIBLE
                animate()
                    .alpha(1f)
                    .setDuration(EDIT_MODE_ANIMATION_DURATION)
                    .start()
            }
            // EDIT and MOVE differ only in the header title and the done button's label.
            when (editMode) {
                Mode.EDIT -> {
                    binding.editModeTitle.setText("책장 목록 편집")
                    binding.doneButton.setText("완료")
                }
                Mode.MOVE -> {
                    binding.editModeTitle.setText("책장을 선택하세요")
                    binding.doneButton.setText("취소")
                }
            }
        }
    }

    /**
     * Reapplies the current sort order to the list.
     */
    private fun onSortOrderChanged() {
        viewModel.sortItems()
    }

    /**
     * A new shelf list from sharedViewModel rebuilds the items.
     */
    private fun onShelvesLoaded() {
        viewModel.reloadItems()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onShelfEditClick(shelfItem: ShelfItem) {
        val shelves = sharedViewModel.shelves
        val shelf = shelves.find { it.uuid == shelfItem.uuid } ?: return

        val dialog = CommonDialog(requireContext())
        dialog.setTitle("책장 이름 변경")
        dialog.setInputHint("책장 이름을 입력해주세요")
        dialog.setInputText(shelf.name)
        dialog.addButton("취소", ButtonStyle.NORMAL)
        dialog.addButton("확인", ButtonStyle.SUGGESTION) { result ->
            result?.let {
                renameShelf(shelf, it)
            }
        }
        dialog.show()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onShelfDeleteClick(shelfItem: ShelfItem) {
        val shelves = sharedViewModel.shelves
        val shelf = shelves.find { it.uuid == shelfItem.uuid } ?: return

        val dialog = CommonDialog(requireContext())
        dialog.setTitle("알림")
        dialog.setMessage("삭제한 책장의 작품은 구매 목록이나 다른 내 책장에서 볼 수 있습니다.")
        dialog.addButton("취소", ButtonStyle.NORMAL)
        dialog.addButton("삭제", ButtonStyle.DESTRUCTIVE) { deleteShelf(shelf) }
        dialog.show()
    }

    private fun renameShelf(shelf: Shelf, newName: String) {
        viewModel.renameShelf(shelf, newName)
    }

    private fun deleteShelf(shelf: Shelf) {
        // Invalid shelves are skipped without calling the view model.
        if (!shelf.isValid) return
        viewModel.deleteShelf(shelf.uuid)
    }

    internal fun onShelfLongClick(shelfItem: ShelfItem) {
        // Long-press is ignored in MOVE mode so choosing a target cannot open the edit menu.
        if (viewModel.mode.value == Mode.MOVE) return

        val shelves = sharedViewModel.shelves
        val shelf = shelves.find { it.uuid == shelfItem.uuid } ?: return

        val dialog = CommonDialog(requireContext()).apply {
            setTitle(shelf.name)
            // Shows the shelf's count of distinct books.
            setMessage("총 ${shelf.distinctBooks.size}권")
            addButton("책장 이름 변경", ButtonStyle.SUGGESTION) { renameShelfFromLongClick(shelf) }
            // Deletion goes through onShelfDeleteClick, so the user confirms a second time.
            addButton("책장 삭제", ButtonStyle.DESTRUCTIVE) { onShelfDeleteClick(shelfItem) }
            addButton("취소", ButtonStyle.NORMAL)
        }
        dialog.show()
    }

    /**
     * Same rename dialog as onShelfEditClick, opened from the long-press menu with the
     * already-found Shelf.
     */
    private fun renameShelfFromLongClick(shelf: Shelf) {
        val dialog = CommonDialog(requireContext())
        dialog.setTitle("책장 이름 변경")
        dialog.setInputHint("책장 이름을 입력해주세요")
        dialog.setInputText(shelf.name)
        dialog.addButton("취소", ButtonStyle.NORMAL)
        dialog.addButton("확인", ButtonStyle.SUGGESTION) { result ->
            result?.let {
                renameShelf(shelf, it)
            }
        }
        dialog.show()
    }

    private fun showSortMenu(v: View) {
        val dialog = SortBottomSheetDialog(requireContext(), v)
        // The sheet's own sort button is hidden here.
        dialog.binding.sortButton.visibility = View.GONE

        // Assumes sharedViewModel already has a sort order; !! throws if it is null.
        val currentSortOrder = sharedViewModel.sortOrder.value!!
        dialog.bindSortOrder(currentSortOrder) { newSortOrder -> onSortOrderSelected(newSortOrder) }
        dialog.show()
    }

    private fun onSortOrderSelected(newSortOrder: SortOrder) {
        // Changing the shared sort order triggers onSortOrderChanged through the observer in
        // onViewCreated.
        sharedViewModel.changeSortOrder(newSortOrder)
    }

    /**
     * The adapter receives the view model and five closure objects, each built around this
     * fragment.
     */
    private fun createAdapter() = ShelvesAdapter(
        viewModel,
        LibraryShelvesFragmentAdapterClosure2x1(this),
        LibraryShelvesFragmentAdapterClosure2x2(this),
        LibraryShelvesFragmentAdapterClosure2x3(this),
        LibraryShelvesFragmentAdapterClosure2x4(this),
        LibraryShelvesFragmentAdapterClosure2x5(this),
    )

    private fun createViewModel(): LibraryShelvesViewModel =
        getViewModel(LibraryShelvesViewModel::class.java, requireActivity())

    fun updateEditButtonEnabled() {
        // Editing shelves requires a logged-in account, so logged-out users see a dimmed, disabled
        // edit button.
        if (AuthManager.isLoggedIn()) {
            binding.editButton.setEnabled(true)
            binding.editButton.setAlpha(1.0f)
        } else {
            binding.editButton.setEnabled(false)
            binding.editButton.setAlpha(0.4f) // Set the opacity to 40% for a disabled effect
        }
    }

    override fun doOnResume() {
        super.doOnResume()

        updateEditButtonEnabled()
        // When only downloaded books are shown, the edit and sort buttons are hidden.
        if (AppPreferences.isOnlyViewingDownloadedBooks) {
            binding.editButton.visibility = View.GONE
            binding.sortButton.visibility = View.GONE
        } else {
            binding.editButton.visibility = View.VISIBLE
            binding.sortButton.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Header fade duration in milliseconds, used for both fade-in and fade-out.
         */
        private const val EDIT_MODE_ANIMATION_DURATION = 200L
    }
}
