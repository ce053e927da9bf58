/*
 * Builds the rows of the shelf list from three sections: the primary shelf, the user's shelves
 * (taken from the shared model) and category shelves (taken from the shared model's filterItems).
 * Each section builder stores its part and then calls updateDisplayedItems, which joins the parts
 * and marks the row whose shelf position matches selectedShelfIndex. RxBus events, add, delete,
 * rename and move trigger a rebuild. Every subscription is tied to closeSubject, which onCleared
 * completes. Mode holds EDIT or MOVE, and leaving a mode clears movingItems.
 */
package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import autodispose2.AutoDispose
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BaseFeature
import com.jalvinor.books.viewer.common.EmptyMarkerFive
import com.jalvinor.books.viewer.common.EmptyMarkerFour
import com.jalvinor.books.viewer.main.AppPreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import shelf.ListItem as ShelfListItem
import shelf.SeparatorItem
import shelf.ShelfItem
import shelf.SpacerItem
import shelf.TitleState
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import io.reactivex.rxjava3.core.Completable
import java.util.ArrayList

class LibraryShelvesViewModel(sharedViewModel: LibrarySharedViewModel) :
    LibraryBaseViewModel(sharedViewModel) {
    enum class SortOrder {
        CREATED_DATE, NAME
    }

    enum class Mode {
        EDIT, MOVE
    }

    /**
     * Set by buildPrimaryShelf. It must be built before any other section, because
     * updateDisplayedItems reads it.
     */
    lateinit var primaryShelfItem: ShelfItem

    private var myBooksSelected = false

    private var categoriesSelected = false
    private val shelvesLiveData = MutableLiveData<List<ShelfListItem>>()
    val shelvesView: LiveData<List<ShelfListItem>>
        get() = shelvesLiveData
    private val modeLiveData = MutableLiveData<Mode?>()
    @JvmField
    val modeView: LiveData<Mode?> = modeLiveData
    private var myShelfItems: List<ShelfListItem> = emptyList()
    private var shelfItems: List<ShelfListItem> = myShelfItems

    var movingItems: ArrayList<Any>? = null
    /**
     * Counts distinct display units, not books. For example, three books, two of which share one
     * displayUnit delegate, give a count of 2.
     */
    private fun buildPrimaryShelf() {
        primaryShelfItem = ShelfItem(
            LibrarySharedViewModel.DEFAULT_SHELF_UUID, "기본 책장", repository.primaryShelfBooks.value
                .map {
                    it.displayUnit?.delegate ?: it
                }
                .distinct()
                .size, 0, false
        )
        updateDisplayedItems()
    }

    /**
     * Adds nothing when only downloaded books are shown. Otherwise it adds a title row, and then
     * either a separator and one row per shared shelf (when logged in) or a spacer (when logged
     * out).
     */
    private fun buildMyShelves() {
        val shelves = ArrayList<ShelfListItem>()
        if (!AppPreferences.isOnlyViewingDownloadedBooks) {
            shelves.add(TitleState(MY_SHELVES_TITLE, myBooksSelected))
            if (AuthManager.isLoggedIn()) {
                shelves.add(SeparatorItem())
                for (shelf in sharedViewModel.shelves) {
                    shelves.add(
                        ShelfItem(
                            shelf.uuid,
                            shelf.name,
                            shelf.distinctBooks.size,
                            0,
                            true
                        )
                    )
                }
            } else {
                shelves.add(SpacerItem())
            }
        }
        myShelfItems = shelves
        updateDisplayedItems()
    }

    private fun buildShelfItems() {
        val shelfItems = ArrayList<ShelfListItem>()
        shelfItems.add(TitleState("카테고리별 책장", categoriesSelected))
        // filterItems must already hold a value, or the !! throws. Each category's name serves as
        // both its id and its title.
        val categories = sharedViewModel.filterItems.value!!
        for (category in categories) {
            val id = category.name
            shelfItems.add(
                ShelfItem(
                    id, id, category.count, category.depth, false
                )
            )
        }
        this.shelfItems = shelfItems
        updateDisplayedItems()
    }

    /**
     * Setting the mode to null clears movingItems, so a later MOVE starts with no books chosen.
     */
    fun setMode(mode: Mode?) {
        modeLiveData.setValue(mode)
        if (mode == null) {
            movingItems = null
        }
    }

    /**
     * Only ShelfItem rows count as positions. For example, in primary, title, separator, shelfA,
     * shelfB, index 2 selects shelfB (list index 4 minus 2 non-shelf rows). Position 0 is always
     * the primary shelf, and any other selected row is copied unselected.
     */
    private fun updateDisplayedItems() {
        val index = sharedViewModel.selectedShelfIndex.value ?: 0
        // Rows that are not shelves are skipped when matching the selected index
        var nonShelfCount = 0
        shelvesLiveData.value =
            (listOf<ShelfListItem>(primaryShelfItem) + myShelfItems + shelfItems).mapIndexed { i, item ->
                if (item !is ShelfItem) {
                    nonShelfCount++
                    item
                } else if (i - nonShelfCount == index) {
                    item.copy(isSelected = true)
                } else if (item.isSelected) {
                    item.copy(isSelected = false)
                } else {
                    item
                }
            }
    }

    /**
     * Completed in onCleared. This ends every RxBus subscription and every pending repository or
     * move result tied to it through AutoDispose.
     */
    private val closeSubject = CompletableSubject.create()

    init {
        RxBus.toObservable(EmptyMarkerFour::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(closeSubject))
            .subscribe { refreshShelves() }
        // This event refreshes the shared model's shelves rather than this list.
        RxBus.toObservable(EmptyMarkerFive::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(closeSubject))
            .subscribe { sharedViewModel.refreshShelves() }
        RxBus.toObservable(BaseFeature::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(closeSubject))
            .subscribe { refreshShelves() }
        // The primary shelf is built first because each builder ends in updateDisplayedItems,
        // which needs primaryShelfItem.
        buildPrimaryShelf()
        buildMyShelves()
        buildShelfItems()
    }

    override fun onCleared() {
        closeSubject.onComplete()
    }

    val items: LiveData<List<ShelfListItem>>
        get() = shelvesView

    val mode: LiveData<Mode?>
        get() = modeView

    /** Books chosen to be moved to another shelf, while the list is in MOVE mode. */
    @Suppress("UNCHECKED_CAST")
    val booksToMove: List<Book>?
        get() = movingItems as List<Book>?

    fun changeMode(mode: Mode?) = setMode(mode)

    fun reloadItems() = refreshShelves()

    /** Builds the shelf list again (the same as [refreshShelves]). */
    fun refresh() = refreshShelves()

    /**
     * Rebuilds only the user's shelves section, in the order sharedViewModel.shelves gives.
     */
    fun sortItems() = buildMyShelves()

    /** Marks the row of the selected shelf again. */
    fun updateSelection() = updateDisplayedItems()

    /**
     * On success the list is rebuilt. Errors are swallowed and leave the list as it was.
     */
    fun addShelf(name: String) {
        repository.addShelf(name)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(closeSubject)
            .subscribe({ refreshShelves() }, { })
    }

    fun renameShelf(shelf: Shelf, newName: String) {
        sharedViewModel.renameShelf(shelf, newName) { refreshShelves() }
    }

    fun deleteShelf(uuid: String) {
        repository.removeShelf(uuid)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(closeSubject)
            .subscribe({ refreshShelves() }, { })
    }

    /** Runs the move of the chosen books, then leaves MOVE mode and shows the target shelf. */
    fun moveBooks(targetShelfUuid: String, move: Completable) {
        // Success leaves MOVE mode, rebuilds the list and selects the target shelf at its position
        // plus 1, because position 0 is the primary shelf. If the uuid is not found, the selection
        // is left unchanged. Failure only leaves the mode.
        move.observeOn(AndroidSchedulers.mainThread())
            .autoDispose(closeSubject)
            .subscribe({
                setMode(null)
                refreshShelves()
                val index = sharedViewModel.shelves.indexOfFirst { it.uuid == targetShelfUuid }
                if (index >= 0) sharedViewModel.selectedShelfIndex.value = index + 1
            }, { setMode(null) })
    }

    /** Builds every section again from the library. */
    fun refreshShelves() {
        buildPrimaryShelf()
        buildMyShelves()
        buildShelfItems()
    }

    /** Opens or closes the section with the given title. */
    fun toggleSection(title: String) {
        // Any title other than MY_SHELVES_TITLE toggles the category section.
        if (title == MY_SHELVES_TITLE) {
            myBooksSelected = !myBooksSelected
            buildMyShelves()
        } else {
            categoriesSelected = !categoriesSelected
            buildShelfItems()
        }
    }

    companion object {
        private const val MY_SHELVES_TITLE = "내 책장"
    }
}
