/*
 * A small dialog of sort options placed beside an anchor view and set up for one of four lists:
 * local book orders, LibraryApi orders, the shelf list or a shelf's books. The constructor fixes
 * the window's place and size. A set-up method then hides the rows that list does not use, puts a
 * start drawable on the current order's row and wires clicks back to the caller. The companion
 * holds helpers for enabling views and for a sync label.
 */
package app.library.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.Window
import app.databinding.ActivityStatsBinding
import app.library.listener.SortSelectionListener
import app.util.DimensionUtils
import com.airbnb.lottie.LottieDrawable
import com.jalvinor.books.viewer.api.LibraryApi
import com.jalvinor.books.viewer.common.library.book.BookSortingComparator
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import com.jalvinor.books.viewer.reader.ViewUtils2

class SortDialog(context: Context, anchor: View) : Dialog(context) {
    val binding: ActivityStatsBinding = ActivityStatsBinding.inflate(LayoutInflater.from(context))

    init {
        // Takes the anchor's top in window coordinates; y is that less half the anchor's height,
        // so a top of 500 and a height of 40 give 480, and the gravity pins the dialog to the top
        // end.
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val window = window!!
        val attributes = window.attributes
        attributes.y = location[1] - anchor.height / 2
        attributes.gravity = Gravity.TOP or Gravity.END
        // This must come before setContentView, because Dialog rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Width is dpToPx(context, 180) rounded, and height wraps the rows.
        setContentView(binding.root, ViewGroup.LayoutParams(DimensionUtils.roundToInt(ViewUtils2.dpToPx(context, 180)), ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(true)

        // noneFilterButton gets the same start drawable resource that the set-up methods put on
        // the current row.
        binding.noneFilterButton.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231207, 0, 0, 0)
    }

    /**
     * Sets the dialog up for local book ordering. labelEleven is hidden, sortOrder's row is
     * marked, and all eight rows share one SortSelectionListener built with onSelected.
     */
    fun selectBookOrder(sortOrder: BookSortingComparator.Order, onSelected: (BookSortingComparator.Order) -> Unit) {
        binding.labelEleven.visibility = View.GONE

        // This when is an exhaustive expression over the enum, so a new Order value will not
        // compile until it is mapped to a row.
        when (sortOrder) {
            BookSortingComparator.Order.UNIT_ORDER_ASC -> binding.labelTwelve
            BookSortingComparator.Order.UNIT_ORDER_DESC -> binding.labelSeven
            BookSortingComparator.Order.DOWNLOAD_DATE -> binding.labelOne
            BookSortingComparator.Order.PURCHASE_DATE -> binding.labelFive
            BookSortingComparator.Order.TITLE -> binding.valueSix
            BookSortingComparator.Order.AUTHOR -> binding.nameText
            BookSortingComparator.Order.EXPIRE_DATE -> binding.labelTwo
        }.also {
            // sortOrderCheckBox
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231207, 0, 0, 0)
        }

        setOptionClickListeners(SortSelectionListener(1, this, onSelected))
    }

    /**
     * Sets the dialog up for LibraryApi ordering, with labelOne and labelEleven hidden. Title and
     * author each have two enum values sharing one row, and SortOrderClickListener picks between
     * them by isBook when a row is tapped.
     */
    fun selectSortOrder(sortOrder: LibraryApi.SortOrder, isBook: Boolean, onSelected: (LibraryApi.SortOrder) -> Unit) {
        binding.labelOne.visibility = View.GONE
        binding.labelEleven.visibility = View.GONE

        when (sortOrder) {
            LibraryApi.SortOrder.UNIT_ORDER_ASC -> binding.labelTwelve
            LibraryApi.SortOrder.UNIT_ORDER_DESC -> binding.labelSeven
            LibraryApi.SortOrder.PURCHASE_DATE -> binding.labelFive
            LibraryApi.SortOrder.UNIT_TITLE, LibraryApi.SortOrder.BOOK_TITLE -> binding.valueSix
            LibraryApi.SortOrder.UNIT_AUTHOR, LibraryApi.SortOrder.BOOK_AUTHOR -> binding.nameText
            LibraryApi.SortOrder.EXPIRE_DATE -> binding.labelTwo
        }.also {
            // sortOrderCheckBox
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231207, 0, 0, 0)
        }

        setOptionClickListeners(SortOrderClickListener(onSelected, this, isBook))
    }

    /**
     * Sorting of the shelf list: only the registered-date row (labelOne) and the name row
     * (valueSix) show; the row of the current order gets the checkbox, and a tap hands its order
     * on and closes the dialog.
     */
    fun bindSortOrder(
        sortOrder: LibraryShelvesViewModel.SortOrder,
        onSelected: (LibraryShelvesViewModel.SortOrder) -> Unit,
    ) {
        arrayOf(binding.labelTwelve, binding.labelSeven, binding.labelFive, binding.labelEleven, binding.nameText, binding.labelTwo)
            .forEach { it.visibility = View.GONE }
        when (sortOrder) {
            LibraryShelvesViewModel.SortOrder.CREATED_DATE -> binding.labelOne
            LibraryShelvesViewModel.SortOrder.NAME -> binding.valueSix
        }.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231207, 0, 0, 0)
        // These two rows get their own lambdas rather than the shared listener, and the dialog
        // closes after onSelected returns.
        binding.labelOne.setOnClickListener { onSelected(LibraryShelvesViewModel.SortOrder.CREATED_DATE); dismiss() }
        binding.valueSix.setOnClickListener { onSelected(LibraryShelvesViewModel.SortOrder.NAME); dismiss() }
    }

    /** A shelf's books: the added-date, title and author rows hand their order to [onSelected]. */
    fun setOnSortOptionClickListener(onSelected: (LibraryShelfBooksViewModel.SortOrder) -> Unit) {
        // The dialog stays open after these clicks, and no row is marked here.
        binding.sortByAddedDateButton.setOnClickListener { onSelected(LibraryShelfBooksViewModel.SortOrder.ADDED_DATE) }
        binding.sortByTitleButton.setOnClickListener { onSelected(LibraryShelfBooksViewModel.SortOrder.TITLE) }
        binding.sortByAuthorButton.setOnClickListener { onSelected(LibraryShelfBooksViewModel.SortOrder.AUTHOR) }
    }

    /**
     * Gives all eight rows the same listener, hidden ones included; a GONE row takes no touches,
     * so only visible rows reach it.
     */
    fun setOptionClickListeners(listener: View.OnClickListener) {
        arrayOf(
            binding.labelTwelve,
            binding.labelSeven,
            binding.labelOne,
            binding.labelFive,
            binding.labelEleven,
            binding.valueSix,
            binding.nameText,
            binding.labelTwo
        ).forEach {
            it.setOnClickListener(listener)
        }
    }

    companion object {
        /**
         * A disabled view is dimmed to 0.4 alpha, and an enabled one goes back to full alpha.
         */
        fun setEnabledAlpha(view: View, enabled: Boolean) {
            if (enabled) {
                view.isEnabled = true
                view.alpha = 1.0f
            } else {
                view.isEnabled = false
                view.alpha = 0.4f
            }
        }

        /**
         * While syncing, the label is disabled and dimmed and the animation plays. Otherwise the
         * label is re-enabled and the animation stops. The text switches between two fixed
         * strings.
         */
        fun updateSyncLabel(dialog: SortDialog, view: TextView, animation: LottieDrawable, isSyncing: Boolean) {
            setEnabledAlpha(view, !isSyncing)
            if (isSyncing) {
                animation.playAnimation()
                view.text = "책장 동기화 중"
            } else {
                animation.stop()
                view.text = "책장 동기화"
            }
        }
    }
}
