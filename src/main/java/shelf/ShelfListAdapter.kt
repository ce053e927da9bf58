/*
 * Turns a list of shelf rows into what a RecyclerView shows. Assigning items, directly or through
 * updateItems, filters it into displayedItems according to the view model's mode. It then diffs
 * the old and new lists and dispatches the changes to this adapter. getItemViewType maps each row
 * type to a code that picks a layout and its click wiring in onCreateViewHolder, and binding reads
 * displayedItems by position.
 */
package shelf

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BookmarkItemBinding
import app.databinding.RotatableTitleBinding
import app.databinding.ShelfAddBinding
import app.databinding.ShelfSpacerBinding
import app.databinding.SingleViewBinding
import com.jalvinor.books.viewer.main.viewModel.LibraryShelvesViewModel
import java.lang.ref.WeakReference

internal class ShelfListAdapter(
    private val viewModel: LibraryShelvesViewModel,
    private val onShelfAddClick: () -> Unit,
    private val onShelfClick: (shelf: ShelfItem) -> Unit,
    private val onShelfLongClick: (shelf: ShelfItem) -> Unit,
    private val onShelfDeleteClick: (shelf: ShelfItem) -> Unit,
    private val onShelfEditClick: (shelf: ShelfItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set when attached and cleared when detached; a weak reference does not keep the context
     * alive.
     */
    private var contextRef: WeakReference<Context> = WeakReference(null)

    var items: List<ListItem> = emptyList()
        set(value) {
            field = value
            // Snapshot taken before displayedItems is replaced, so the diff compares against the
            // rows on screen.
            val oldItems = displayedItems.toList()
            var collapse = false
            var newItemsList = mutableListOf<ListItem>()
            // With no mode, each title's collapsed flag hides the rows after it until the next
            // title. For example, [Title(collapsed), A, B, Title(open), C] becomes [Title, Title,
            // C].
            if (viewModel.modeView.value == null) {
                for (i in items) {
                    if (i is TitleState) {
                        collapse = i.collapsed
                        newItemsList.add(i)
                    } else {
                        if (!collapse) {
                            newItemsList.add(i)
                        }
                    }
                }
            } else {
                // With any mode set, titles are dropped, separators and spacers stay, and only
                // shelves in my shelves remain.
                for (i in items) {
                    if (i is SeparatorItem || i is SpacerItem) {
                        newItemsList.add(i)
                    } else {
                        if (i is ShelfItem) {
                            if (i.isInMyShelves) {
                                if (viewModel.modeView.value == LibraryShelvesViewModel.Mode.MOVE && i.isSelected) {
                                    // 이동 모드에서는 선택된 shelf를 제외한다.
                                } else {
                                    // The copy marks rows as editable only in EDIT mode, and the
                                    // click listeners read this flag.
                                    newItemsList.add(i.copy(isEditMode = viewModel.modeView.value == LibraryShelvesViewModel.Mode.EDIT))
                                }
                            }
                        }
                    }
                }
            }
            // The footer is added on VANILLA_ICE_CREAM and newer in every mode, so it is also in
            // the old snapshot and the diff keeps it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                newItemsList.add(FooterItem())
            }

            displayedItems = newItemsList

            // The new list is passed first and the old list second. AdapterListUpdateCallback
            // turns the result into notify calls on this adapter.
            val diffResult = DiffUtil.calculateDiff(ShelfDiffCallback(displayedItems, oldItems))
            diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
        }
    var displayedItems: List<ListItem> = emptyList()
        private set
    /**
     * Read only when a footer holder is created, so later changes do not reach footers that
     * already exist.
     */
    var tintColor: Int = 0

    override fun getItemCount() = displayedItems.size

    /**
     * Any other row type gets the default code 0, which onCreateViewHolder rejects with an
     * exception.
     */
    override fun getItemViewType(position: Int): Int {
        return when (displayedItems[position]) {
            is SeparatorItem -> 1
            is ShelfItem -> 2
            is TitleState -> 3
            is SpacerItem -> 4
            is FooterItem -> 5
            else -> super.getItemViewType(position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.contextRef = WeakReference(recyclerView.context)
    }

    /**
     * Every holder created below must be a BaseViewHolder, or this cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(displayedItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            3 -> {
                BindingViewHolder(
                    inflateBinding<RotatableTitleBinding>(2131558630, inflater, parent).apply {
                        root.setOnClickListener(SortSelectionListener(0, this, ActionHandler(this@ShelfListAdapter, 0)))
                    },
                    1
                )
            }
            2 -> {
                BindingViewHolder(
                    inflateBinding<BookmarkItemBinding>(2131558635, inflater, parent).apply {
                        // The row body fires onShelfClick outside edit mode. The icon fires delete
                        // and the arrow fires edit, both only inside edit mode.
                        root.setOnClickListener(ShelfClickListener(this, onShelfClick, 0))
                        root.setOnLongClickListener(ShelfLongClickListener(this, onShelfLongClick))
                        icon.setOnClickListener(ShelfClickListener(this, onShelfDeleteClick, 1))
                        arrow.setOnClickListener(ShelfClickListener(this, onShelfEditClick, 2))
                    },
                    3
                )
            }
            // Separator rows use the add-shelf layout, and tapping one calls onShelfAddClick.
            1 -> {
                BindingViewHolder(
                    inflateBinding<ShelfAddBinding>(2131558623, inflater, parent).apply {
                        root.setOnClickListener({ onShelfAddClick.invoke() })
                    },
                    0
                )
            }
            4 -> {
                BindingViewHolder(
                    inflateBinding<ShelfSpacerBinding>(2131558631, inflater, parent).apply {
                        // The empty listener makes the spacer clickable, so it handles taps
                        // itself.
                        root.setOnClickListener { }
                    },
                    2
                )
            }
            5 -> {
                FooterViewHolder(
                    inflateBinding<SingleViewBinding>(2131558629, inflater, parent),
                    tintColor
                )
            }
            else -> throw UnsupportedOperationException("지원하지 않는 viewType : $viewType")
        }
    }

    /** Bottom inset of the screen; the last row keeps the list clear of it. */
    var bottomInset = 0

    /**
     * Goes through the items setter, so filtering and diffing run.
     */
    fun updateItems(newItems: List<ListItem>) {
        items = newItems
    }

    /**
     * The adapter changes nothing itself; rows only change when items is set again.
     */
    fun onTitleClick(title: TitleState) {
        viewModel.toggleSection(title.title)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        contextRef.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {
        @JvmStatic
        fun <T : ViewDataBinding> inflateBinding(layoutId: Int, inflater: LayoutInflater, parent: ViewGroup): T =
            DataBindingUtil.inflate(inflater, layoutId, parent, false)
    }
}
