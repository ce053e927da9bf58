/*
 * Shows a bar of title, count, sort label, filter and action buttons and an inner tool bar, all
 * driven by one LibraryTopSubBarState held in stateLiveData. The view is its own LifecycleOwner:
 * once added as an observer of another lifecycle, onStateChanged copies that lifecycle's events
 * into lifecycleRegistry, and LiveData delivers to bindState only while the copied lifecycle is at
 * least STARTED. Every mutator reads the current state, copies it with one field changed and
 * writes it back, so the live data must hold a non-null value and be written on the main thread.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.fragment.LibraryFragment
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo
import com.jalvinor.books.viewer.reader.DimensionUtils
import app.databinding.AbstractLibraryTopBarBinding
import app.library.ui.LibraryTopSubBarState

class LibraryTopSubBar(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(
    context,
    attrs
), LifecycleOwner, LifecycleEventObserver {
    val binding: AbstractLibraryTopBarBinding = AbstractLibraryTopBarBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle = lifecycleRegistry

    init {
        orientation = VERTICAL
        setBackgroundResource(DimensionUtils.resolveAttr(R.attr.booksBackground, this))
    }

    /**
     * The initializer does not run the setter, so this default live data is never observed;
     * changes made through setEditing and the other mutators reach bindState only after a live
     * data has been assigned.
     */
    var stateLiveData: MutableLiveData<LibraryTopSubBarState> = MutableLiveData(LibraryTopSubBarState())
        set(value) {
            // Detach from the previous live data before observing the new one
            field.removeObservers(this)
            field = value

            // The observer fires only once the lifecycle is started, so bindState is also called
            // directly to render the new state at once; the !! requires that the assigned live
            // data already holds a value.
            value.observe(this) { bindState(it) }
            bindState(value.value!!)
        }

    /** Shows the edit tools, or leaves them (the group books screen's edit mode). */
    fun setEditing(editing: Boolean) {
        stateLiveData.value = stateLiveData.value!!.copy(editMode = editing)
    }

    /** Shows the selection of the edit mode. */
    fun updateSelection(info: com.jalvinor.books.viewer.main.viewModel.EditActionInfo) {
        stateLiveData.value = stateLiveData.value!!.copy(editActionInfo = info)
    }

    /**
     * A null title leaves label5's previous text and shows the container only in selection mode,
     * and a null count leaves the previous subtitle text.
     */
    fun bindState(state: LibraryTopSubBarState) {
        with(binding) {
            if (state.title != null) {
                titleContainer.visibility = View.VISIBLE
                label5.text = state.title
            } else {
                titleContainer.visibility = if (state.selectionMode) View.VISIBLE else View.GONE
            }

            state.count?.let {
                // %,d groups digits with the default locale's separator, for example 12345 becomes
                // 12,345 in an English locale.
                subtitle.text = String.format("%,d", it)
            }
            subtitle.visibility = if (state.selectionMode) View.GONE else View.VISIBLE

            frame.visibility = if (state.frameVisible) View.VISIBLE else View.GONE
            LibraryFragment.setEnabledWithAlpha(frame, state.frameEnabled)
            label4.text = state.sortName ?: "전체"

            addButton.visibility = if (state.addVisible) View.VISIBLE else View.GONE

            menuBar.visibility = if (state.selectionMode) View.GONE else View.VISIBLE

            downloadAllButton.visibility = if (state.downloadAllVisible) View.VISIBLE else View.GONE

            // In selection mode the subtitle and menu bar are hidden and label2 shows the total
            // count in their place.
            label2.visibility = if (state.selectionMode) View.VISIBLE else View.GONE
            label2.text = if (state.selectionMode) {
                "총 ${String.format("%,d", state.count)}화"
            } else {
                ""
            }

            label3.visibility = if (state.filterVisible) View.VISIBLE else View.GONE
            LibraryFragment.setEnabledWithAlpha(label3, state.filterEnabled)
            libraryOverflowMenuButton.visibility = if (state.overflowVisible) View.VISIBLE else View.GONE

            // Edit mode takes priority, so the reading state filter is ignored while editing.
            if (state.editMode) {
                toolBar.showEditTools(state.editToolsVisible)
                state.editActionInfo?.let {
                    toolBar.updateSelection(it.selectedItemsCount, it.isAllItemsSelected)
                }
            } else {
                if (state.readingStateFilter != null) {
                    toolBar.showFilter(state.readingStateFilter)
                    state.filteredCount?.let {
                        toolBar.setFilteredCount(it)
                    }
                } else if (toolBar.visibility == View.VISIBLE) {
                    // Cancelling the previous animator keeps fades from stacking. The tool bar
                    // stays VISIBLE during the 200 ms fade, so a call arriving in that time
                    // restarts it; the tool bar is set to GONE only when the fade ends.
                    toolBar.animator?.cancel()
                    toolBar.animator = toolBar.animate().alpha(0f).setDuration(200)
                        .withEndAction(Runnable {
                            toolBar.visibility = View.GONE
                        })
                }
            }
        }
    }

    // Updates the edit action info of the current state
    fun setSortOption(info: EditActionInfo) {
        // Has the same effect as updateSelection: only editActionInfo changes.
        val libraryTopBarState = stateLiveData.value!!
        stateLiveData.value = libraryTopBarState.copy(
            editActionInfo = info
        )
    }

    // Updates the edit mode of the current state
    fun setFilterEnabled(enabled: Boolean) {
        // Has the same effect as setEditing: only editMode changes.
        val libraryTopBarState = stateLiveData.value!!
        stateLiveData.value = libraryTopBarState.copy(
            editMode = enabled
        )
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Mirroring every event also passes on DESTROYED, at which point LiveData drops the
        // observers tied to this owner.
        lifecycleRegistry.handleLifecycleEvent(event)
    }
}
