package com.jalvinor.books.viewer.main.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.databinding.AbstractLibraryContentBinding
import app.main.RecentBooksInitializer
import app.main.RecentBooksObserver
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.fragment.ItemClickDispatcher
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.RecentBooksViewModel

/**
 * The books opened lately, newest first. A book opens on a tap; in selection mode the chosen
 * books can be hidden from this list. Opened from the widget's edit button, the screen starts in
 * selection mode and closes when it ends.
 */
class RecentBooksActivity : BaseActivity() {

    @JvmField
    var fromWidgetEdit = false

    lateinit var binding: AbstractLibraryContentBinding

    val sharedViewModel: LibrarySharedViewModel by lazy {
        RecentBooksInitializer(this, 1).invoke() as LibrarySharedViewModel
    }

    val recentBooksViewModel: RecentBooksViewModel by lazy {
        RecentBooksInitializer(this, 2).invoke() as RecentBooksViewModel
    }

    /** The list of the books. */
    @JvmField
    val contentView: Lazy<View> = lazy { binding.recentBooksButton.bookGrid }

    /** An empty row below the list that keeps the last books clear of the navigation bar. */
    @JvmField
    val insetsView: Lazy<View> = lazy { RecentBooksInitializer(this, 4).invoke() as View }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromWidgetEdit = intent.getBooleanExtra("from_widget_edit", false)
        binding = inflateBinding(R.layout.activity_recent_books)
        binding.lifecycleOwner = this
        binding.libraryBooks.viewModel = recentBooksViewModel
        binding.recentBooksButton.setViewModel(recentBooksViewModel)
        binding.recentBooksButton.bookGrid.onItemClickListener =
            ItemClickDispatcher(2, binding.recentBooksButton, this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateActionBar(false)

        recentBooksViewModel.currentBooks.observe(this, RecentBooksObserver(this, 0))
        sharedViewModel.editAction.observe(this, RecentBooksObserver(this, 1))
        // The grid is fed once the first edit state has put its insets footer in (a grid takes no
        // footer after its adapter).
        sharedViewModel.editAction.observe(this) {
            if (recentBooksViewModel.bookAdapter.get() == null) recentBooksViewModel.observeBooks(this)
        }
        if (fromWidgetEdit && !recentBooksViewModel.selectionMode) {
            recentBooksViewModel.setSelectionMode()
        }
    }

    override fun createBackCallback(): OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            RecentBooksInitializer(this@RecentBooksActivity, 0).invoke()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateActionBar(isEditMode: Boolean) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(!isEditMode)
            title = if (isEditMode) "숨길 작품 선택" else "최근 본 작품"
        }
    }

    /** Asks before hiding the chosen books from this list; they stay in the library. */
    fun showHideBooksDialog() {
        val books = recentBooksViewModel.getSelectedManagedBooks()
        if (books.isEmpty()) return
        AlertDialog.Builder(this)
            .setMessage("선택한 ${books.size}개의 작품을 최근 본 작품에서 숨기시겠습니까?")
            .setPositiveButton("숨기기") { _, _ ->
                recentBooksViewModel.repository.executeTransaction {
                    books.forEach { it.isHiddenInRecentBooks = true }
                }
                recentBooksViewModel.setSelectionMode()
                recentBooksViewModel.reload()
            }
            .setNegativeButton("취소", null)
            .show()
    }
}
