/*
 * One-shot global-layout listener whose kind picks the action: 0 sets a popup sheet's page text, 1
 * reports finished layout to a library fragment's view model, and any other value restores a
 * shelves fragment's item animator.
 */
package co.vellezo.offerwall.ui.popup

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryShelvesFragment
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView

/**
 * The types of target and arg must match kind, since each branch casts them without checks.
 */
class OfwPopupLayoutListener(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : ViewTreeObserver.OnGlobalLayoutListener {
	override fun onGlobalLayout() {
		when (kind) {
			0 -> {
				val bottomSheet = target as VellezoOfwPopupBottomSheet
				bottomSheet.pageText.text = arg as String
				// Unregistering makes this run once; otherwise every later layout pass would set
				// the text again.
				bottomSheet.pageText.viewTreeObserver.removeOnGlobalLayoutListener(this)
			}
			1 -> {
				(target as LibraryBookGridView).viewTreeObserver.removeOnGlobalLayoutListener(this)
				(arg as BaseLibraryBooksFragment<*>).viewModel.onLayoutCompleted()
			}
			else -> {
				(target as RecyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
				target.itemAnimator = (arg as LibraryShelvesFragment).recyclerViewAnimator
			}
		}
	}
}
