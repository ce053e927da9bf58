package com.jalvinor.books.viewer.main.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import autodispose2.AutoDispose
import callbacks.HighlightList
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BaseFeature
import com.jalvinor.books.viewer.common.EmptyMarkerFive
import com.jalvinor.books.viewer.common.EmptyMarkerFour
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.fragment.MultiActionCallback
import shelflist.EmptyShelfItem
import shelflist.ShelfItem
import com.jalvinor.books.viewer.main.viewModel.ShelfItemsMerger
import shelflist.ShelfListItem
import shelflist.TitleState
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
     * Built in init before any displayed list is computed; updateDisplayedItems reads it.
     */
    lateinit var primaryShelfItem: ShelfItem

    private var myBooksSelected = false

    private var categoriesSelected = false
    private val shelvesLiveData = MutableLiveData<List<ShelfListItem>>()
    val shelvesView: LiveData<List<ShelfListItem>>
        get() = shelvesLiveData
    private val modeLiveData = MutableLiveData<Mode?>()
    val modeView: LiveData<Mode?>
        get() = modeLiveData
    private var myShelfItems: List<ShelfListItem> = emptyList()
    /**
     * Starts equal to the empty list; replaced by buildShelfItems.
     */
    private var shelfItems: List<ShelfListItem> = myShelfItems

    var movingItems: ArrayList<Any>? = null
    private fun buildPrimaryShelf() {
        // The count is the number of distinct display units, so several volumes of one unit count
        // once.
        primaryShelfItem = ShelfItem(
            LibrarySharedViewModel.DEFAULT_SHELF_UUID, "기본 책장", repository.books.value
                .map {
                    it.displayUnit?.delegate ?: it
                }
                .distinct()
                .size, 0, false
        )
        updateDisplayedItems()
    }

    private fun buildMyShelves() {
        val shelves = ArrayList<ShelfListItem>()
        // When only downloaded books are viewed, the personal shelves section is left empty.
        if (!AppPreferences.isOnlyViewingDownloadedBooks2) {
            shelves.add(TitleState("내 책장", myBooksSelected))
            if (AuthManager.isLoggedIn()) {
                shelves.add(ShelfItemsMerger())
                for (shelf in sharedViewModel.userShelves()) {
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
                // Logged-out users see a placeholder row instead of their shelves.
                shelves.add(EmptyShelfItem())
            }
        }
        myShelfItems = shelves
        updateDisplayedItems()
    }

    private fun buildShelfItems() {
        val shelfItems = ArrayList<ShelfListItem>()
        shelfItems.add(TitleState("카테고리별 책장", categoriesSelected))
        // The category map must already hold a value; a null value throws here.
        val categories = sharedViewModel.categoryMap.value!!
        for (category in categories) {
            val id = category.name
            shelfItems.add(
                ShelfItem(
                    id, id, category.bookCount, category.badgeCount, false
                )
            )
        }
        this.shelfItems = shelfItems
        updateDisplayedItems()
    }

    fun setMode(mode: Mode?) {
        modeLiveData.setValue(mode)
        // Leaving any mode discards the items being moved.
        if (mode == null) {
            movingItems = null
        }
    }

    private fun updateDisplayedItems() {
        // The selected index counts only shelf rows; with no selection the primary shelf, index 0,
        // is chosen.
        val index = sharedViewModel.selectedShelfIndex.value ?: 0
        // Rows that are not shelves are skipped when matching the selected index
        var nonShelfCount = 0
        shelvesLiveData.value =
            (listOf<ShelfListItem>(primaryShelfItem) + myShelfItems + shelfItems).mapIndexed { i, item ->
                if (item !is ShelfItem) {
                    nonShelfCount++
                    item
                } else if (i - nonShelfCount == index) {
                    item.copy(selected = true)
                } else if (item.selected) {
                    // Selection is copied off stale rows so at most one shelf row is selected.
                    item.copy(selected = false)
                } else {
                    item
                }
            }
    }

    /**
     * Completing this subject in onCleared ends all bus subscriptions tied to it.
     */
    private val closeSubject = com.android.billingclient.api.a_2.n("create(...)")

    init {
        val markerFourEvents = com.android.billingclient.api.a_2.l(
            RxBus.toObservable(EmptyMarkerFour::class.java), "observeOn(...)"
        )
        com.android.billingclient.api.a_2.h(
            AutoDispose.autoDisposable(closeSubject), markerFourEvents, "this.to(AutoDispose.autoDisposable(scope))"
        ).b(MultiActionCallback(this, 2))
        val markerFiveEvents = com.android.billingclient.api.a_2.l(
            RxBus.toObservable(EmptyMarkerFive::class.java), "observeOn(...)"
        )
        com.android.billingclient.api.a_2.h(
            AutoDispose.autoDisposable(closeSubject), markerFiveEvents, "this.to(AutoDispose.autoDisposable(scope))"
        ).b(HighlightList(sharedViewModel, 26))
        val featureEvents = com.android.billingclient.api.a_2.l(
            RxBus.toObservable(BaseFeature::class.java), "observeOn(...)"
        )
        com.android.billingclient.api.a_2.h(
            AutoDispose.autoDisposable(closeSubject), featureEvents, "this.to(AutoDispose.autoDisposable(scope))"
        ).b(ValueConsumer(this, 0))
        // Primary shelf first, since the later builders call updateDisplayedItems which reads it.
        buildPrimaryShelf()
        buildMyShelves()
        buildShelfItems()
    }

    override fun onCleared() {
        closeSubject.onComplete()
    }
}
