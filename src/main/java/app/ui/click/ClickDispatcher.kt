/*
 * One click listener handles many unrelated views: the integer kind picks a branch in onClick, and
 * that branch casts target and argument to the types it expects. A kind paired with objects of the
 * wrong types therefore fails with ClassCastException on the click, not at construction. The
 * branches toggle reader settings, move selection in lists, push ads to fragment subjects, show
 * confirmation dialogs that queue downloads or delete notes, start purchases, run searches and
 * pick a shelf sort order. Any kind outside 0 to 27 reaches the final sort branch.
 */
package app.ui.click

import android.app.Activity
import android.app.Dialog
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.download.DownloadManager
import app.storage.PageLoadingView
import app.databinding.IapPurchaseBindingBase
import app.databinding.LibraryFilterBinding
import app.databinding.ActivityStatsBinding
import app.library.ui.ActionInfo
import app.library.ui.RidiSnackBar
import app.library.ui.SortDialog
import app.math.Rounding
import app.reader.BaseReaderActivity
import app.reader.ui.AdapterItemHolder
import app.reader.ui.DispatchingFunction
import app.reader.ui.ListChoiceDialog
import app.reader.ui.TTSSpeakerAdapter
import app.reader.ui.TtsSettingsPopupView
import app.viewer.download.DeviceListAdapter
import app.viewer.download.DeviceViewHolder
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import android.content.DialogInterface
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.ImageOnlyCard
import com.braze.models.cards.ShortNewsCard
import com.braze.models.cards.TextAnnouncementCard
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.braze.ui.widget.CaptionedImageCardView
import com.braze.ui.widget.ImageOnlyCardView
import com.braze.ui.widget.ShortNewsCardView
import com.braze.ui.widget.TextAnnouncementCardView
import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTabBarItem
import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView
import com.pspdfkit.internal.annotations.note.ui.NoteEditorStyleBoxDetailsView
import com.pspdfkit.internal.annotations.note.ui.NoteReplyStatusDialogView
import com.pspdfkit.internal.jg
import com.pspdfkit.internal.qa
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar
import com.jalvinor.books.viewer.common.iap.IapManager
import com.jalvinor.books.viewer.common.iap.IapProduct
import com.jalvinor.books.viewer.common.iap.IapResultCallback
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.DialogButton
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import com.jalvinor.books.viewer.main.fragment.LibraryShelfSortCallback
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.viewer.reader.SelectionActionPopup
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jalvinor.books.viewer.reader.activity.BaseSearchActivity
import com.jalvinor.books.viewer.reader.activity.MemoEditorActivity
import com.jalvinor.books.viewer.reader.activity.MemoEditorCallback2
import com.jalvinor.books.viewer.reader.activity.ReaderActivityHelper
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel
import com.jalvinor.books.viewer.reader.view.ReaderToolbar
import kotlin.jvm.internal.Lambda

/**
 * Click listener shared by many views: [kind] selects the action,
 * [target] and [argument] carry the objects it works on.
 */
class ClickDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : View.OnClickListener {

    /**
     * Fixes kind 10, so a click reports the holder's adapter position to the action. The action
     * must be a kotlin.jvm.internal.Lambda subclass, or the cast throws here.
     */
    constructor(holder: RecyclerView.ViewHolder, action: Function1<*, *>) : this(10, holder, action as Lambda<*>)

    override fun onClick(view: View?) {
        val target = this.target
        val argument = this.argument
        when (kind) {
            0 -> (target as ANTabBar).selectTab(argument as ANTabBarItem)
            1 -> (target as ANTagListView).selectTab(argument as ANTagItem)
            2 -> {
                val activity = target as BaseReaderActivity
                // The old mode is read before it is flipped: the toast text is chosen from the old
                // value and the toolbar from the new value z, and both describe the same new
                // state.
                val pageBasedScrollModeEnabled = activity.settings.isPageBasedScrollModeEnabled
                val z = !pageBasedScrollModeEnabled
                activity.settings.isPageBasedScrollModeEnabled = z
                activity.updateViewSettings()
                ToastHelper.show(
                    Toast.makeText(
                        activity,
                        if (!pageBasedScrollModeEnabled) "\uc2a4\ud06c\ub864\ubcf4\uae30" else "\ub118\uaca8\ubcf4\uae30",
                        0,
                    ),
                )
                (argument as ReaderToolbar).updateScrollModeButton(z)
                // The helper is told about the change only after the setting is stored and the
                // view is updated.
                ReaderActivityHelper.onSettingChanged(activity, 3)
            }
            3 -> {
                (target as PageLoadingView).hide()
                val activity = argument as ComicBookReaderActivity
                // After the loading view hides, the page at the view's current index is shown
                // again.
                activity.showPage(activity.pageView().currentIndex)
            }
            4 -> {
                // The clicked view's id is used as the which index passed to the listener, so view
                // must be non-null. The dialog is dismissed only after the listener returns.
                val id = view!!.id
                val listener = target as DialogInterface.OnClickListener
                val dialog: Dialog = argument as ListChoiceDialog
                listener.onClick(dialog, id)
                dialog.dismiss()
            }
            5 -> {
                val panel = target as ReaderTTSControlPanel
                val context = panel.context
                val popup = TtsSettingsPopupView(panel, context, 0)
                val width = DimensionUtils.dimenPx(2131166455, panel)
                val height = DimensionUtils.dimenPx(2131166454, panel)
                // The popover size comes from two dimension resources, and it is shifted by -10 dp
                // rounded to whole pixels and anchored to the argument view.
                val offset = Rounding.roundToInt(DimensionUtils.dpToPx(panel, -10))
                panel.showPopover(popup, width, height, argument as View, offset)
            }
            6 -> {
                val item = target as ReadingNoteItem
                // A click on an invalid note changes nothing. For a valid note, the callback
                // receives the same item after its checked flag has flipped.
                if (item.note.isValid()) {
                    item.checked = !item.checked
                    (argument as DispatchingFunction).invoke(item)
                }
            }
            7 -> {
                val absoluteAdapterPosition = (argument as AdapterItemHolder).absoluteAdapterPosition
                val adapter = target as TTSSpeakerAdapter
                adapter.selectedPosition = absoluteAdapterPosition
                // All rows are rebound, so the row that was selected before loses its mark.
                adapter.notifyDataSetChanged()
            }
            8 -> {
                val fragment = target as DefaultOfwListFragment
                val ad = argument as Ad
                fragment.publishSubject.onNext(ad)
            }
            9 -> {
                // This does the same as kind 8, but target must be a RenewOfwListFragment, which
                // is then used as its base type.
                val fragment: DefaultOfwListFragment = target as RenewOfwListFragment
                val ad = argument as Ad
                fragment.publishSubject.onNext(ad)
            }
            10 -> {
                val holder = target as RecyclerView.ViewHolder
                val action = argument as Lambda<*>
                val adapterPosition = holder.adapterPosition
                // -1 is RecyclerView.NO_POSITION, so clicks on a holder with no current position
                // are ignored.
                if (adapterPosition != -1) {
                    @Suppress("UNCHECKED_CAST")
                    (action as Function1<Int, Any?>).invoke(adapterPosition)
                }
            }
            11 -> {
                // The full view is only type-checked, and the click is forwarded to the argument
                // view.
                target as InAppMessageFullView
                (argument as View).performClick()
            }
            // Kinds 12 to 15 replay the click on the card view itself through performClick.
            12 -> (target as CaptionedImageCardView).performClick()
            13 -> (target as ImageOnlyCardView).performClick()
            14 -> (target as ShortNewsCardView).performClick()
            15 -> (target as TextAnnouncementCardView).performClick()
            16 -> NoteEditorStyleBoxDetailsView.a(target as NoteEditorStyleBoxDetailsView, argument as String, view)
            17 -> NoteEditorStyleBoxDetailsView.b(target as NoteEditorStyleBoxDetailsView, argument as Int, view)
            18 -> NoteReplyStatusDialogView.a_2.a(target as NoteReplyStatusDialogView.a_2, argument as qa.b_2, view)
            19 -> PdfStaticThumbnailBar.d(target as PdfStaticThumbnailBar, argument as jg, view)
            20 -> {
                // result takes the first visible input in this order: text field, radio group,
                // checkbox frame (visibility 0 is View.VISIBLE). For example, with the field
                // hidden and a visible group where the button "B" is checked, result is "B". A
                // visible but unchecked checkbox leaves result null.
                var result: String? = null
                val dialog = target as RidiDialog
                val dialogTextfield: View = dialog.binding.searchEditText
                val visibility = dialogTextfield.visibility
                val binding: LibraryFilterBinding = dialog.binding
                if (visibility == 0) {
                    result = binding.searchEditText.text.toString()
                } else {
                    val radioGroup: View = binding.radioGroup
                    if (radioGroup.visibility == 0) {
                        val checkedRadioButtonId = binding.radioGroup.checkedRadioButtonId
                        // With a visible radio group and no button checked, the lookup gives no
                        // view and the result stays null.
                        result = (binding.root.findViewById<View>(checkedRadioButtonId) as? RadioButton)?.text?.toString()
                    } else {
                        val checkboxFrame: View = binding.checkboxFrame
                        if (checkboxFrame.visibility == 0 && binding.checkBox.isChecked) {
                            result = binding.titleView.text.toString()
                        }
                    }
                }
                val button = argument as DialogButton
                val onClick = button.onClick
                if (onClick != null) {
                    // A null result is passed as an empty string, so the callback always gets a
                    // String. The dialog then closes only when the button asks for it.
                    onClick.invoke(result ?: "")
                }
                if (button.dismissOnClick) {
                    dialog.dismiss()
                }
            }
            21 -> {
                val dialog: Dialog = target as SortDialog
                val context = dialog.context
                val ridiDialog = RidiDialog(context)
                // The confirmation message includes books.size, and the sort dialog is closed
                // right after the new dialog is shown.
                val books: Collection<*> = argument as ArrayList<*>
                ridiDialog.setMessage(
                    "\uc774 \ucc45\uc7a5\uc5d0\uc11c \ub2e4\uc6b4\ub85c\ub4dc \uc911\uc9c0\ub41c " +
                        books.size +
                        "\uad8c\uc744 \ub2e4\uc6b4\ub85c\ub4dc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                )
                RidiDialog.addButton(ridiDialog, "\ucde8\uc18c", ButtonStyle.NORMAL, false, null, 28)
                RidiDialog.addButton(
                    ridiDialog,
                    "\ub2e4\uc6b4\ub85c\ub4dc",
                    ButtonStyle.SUGGESTION,
                    false,
                    { _: String ->
                        // A mobile connection is told before the books are checked.
                        if (NetworkUtils.isMobileConnected()) {
                            // The toast uses duration 0, Toast.LENGTH_SHORT, and it appears even
                            // when no book ends up queued.
                            Toast.makeText(context, 2132017738, 0).show()
                        }
                        val list = books as ArrayList<Book>
                        // For example, 3 books with 1 invalid are recorded as (1/3) and all 3 are
                        // queued, while 3 of 3 invalid queues nothing. An empty list passes the
                        // check but has nothing to queue.
                        val invalidCount = list.count { !it.isValid }
                        // When every book is invalid nothing is queued; a partly invalid list is
                        // recorded and still queued whole.
                        if (invalidCount == 0 || invalidCount < list.size) {
                            if (invalidCount > 0) {
                                FirebaseCrashlytics.getInstance().recordException(
                                    IllegalStateException("\ub2e4\uc6b4\ub85c\ub4dc \uc911\uc9c0\ub41c \uc791\ud488 \ub2e4\uc6b4\ub85c\ub4dc \uc2dc\uc791 \uc911 \uc624\ub958 ($invalidCount/${list.size})"),
                                )
                            }
                            list.forEach { DownloadManager.enqueue(it) }
                        }
                    },
                    12,
                )
                ridiDialog.show()
                dialog.dismiss()
            }
            22 -> {
                val popup = target as SelectionActionPopup
                // The action popup gives way to the colour picker at the selection.
                popup.popup?.active = false
                popup.dismiss()
                // The colour picker opens at the rectangle passed in argument, with null as its
                // second argument.
                popup.showColorPicker(argument as RectF, null)
            }
            23 -> {
                val activity = target as MemoEditorActivity
                val dialog = RidiDialog(activity)
                // The message prefix depends only on whether noteType.value equals "bookmark"; any
                // other value takes the second text.
                dialog.setMessage(
                    (if (activity.noteType.value == "bookmark") "\ucc45\uac08\ud53c\ub3c4" else "\ud615\uad11\ud39c\ub3c4") +
                        " \ud568\uaed8 \uc0ad\uc81c\ub429\ub2c8\ub2e4.\n\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                )
                RidiDialog.addButton(dialog, "\ucde8\uc18c", ButtonStyle.NORMAL, false, null, 28)
                RidiDialog.addButton(
                    dialog,
                    "\uc0ad\uc81c",
                    ButtonStyle.DESTRUCTIVE,
                    false,
                    MemoEditorCallback2(activity, 0),
                    12,
                )
                // The delete button runs MemoEditorCallback2 built for this activity, and the
                // popup in argument is dismissed after the dialog is shown.
                dialog.show()
                (argument as PopupWindow).dismiss()
            }
            24 -> {
                // view must be non-null here. The keyboard is hidden and focus cleared before
                // searching, and the query is trimmed, so "  cat " is searched as "cat".
                val clicked = view!!
                val activity = target as BaseSearchActivity
                activity.hideKeyboard(clicked)
                val text = argument as EditText
                activity.clearFocus(text)
                activity.search(text.text.toString().trim())
            }
            25 -> {
                val binding = target as IapPurchaseBindingBase
                // viewModel and product must be non-null. When canPurchase is false nothing
                // happens, and otherwise the callback given to ensureConnect carries the product
                // and activity.
                val viewModel: IapViewModel = binding.viewModel!!
                if (viewModel.canPurchase()) {
                    val purchaseViewModel: IapViewModel = binding.viewModel!!
                    val product: IapProduct = binding.product!!
                    // The argument view's context must itself be an Activity, or the cast throws.
                    val activity = (argument as ViewGroup).context as Activity
                    val billingManager: IapManager = purchaseViewModel.iapManager
                    billingManager.ensureConnect(IapResultCallback(product, 0, billingManager, activity))
                }
            }
            26 -> {
                val holder: RecyclerView.ViewHolder = target as DeviceViewHolder
                // The old selectedPosition is notified before it is overwritten, because it is
                // lost after the assignment. Both the old and the clicked row are redrawn.
                if (holder.absoluteAdapterPosition != -1) {
                    val adapter = argument as DeviceListAdapter
                    adapter.notifyItemChanged(adapter.selectedPosition)
                    adapter.notifyItemChanged(holder.absoluteAdapterPosition)
                    adapter.selectedPosition = holder.absoluteAdapterPosition
                }
            }
            // The action runs before the snackbar is dismissed.
            27 -> {
                (target as ActionInfo).action.invoke()
                (argument as RidiSnackBar).dismiss()
            }
            else -> {
                // The clicked view is matched against three binding views, labelOne for added
                // date, valueSix for title and nameText for author. Any other view throws
                // IllegalArgumentException before the callback runs or the dialog closes.
                val dialog = argument as SortDialog
                val binding: ActivityStatsBinding = dialog.binding
                val order: LibraryShelfBooksViewModel.SortOrder
                if (view == binding.labelOne) {
                    order = LibraryShelfBooksViewModel.SortOrder.ADDED_DATE
                } else if (view == binding.valueSix) {
                    order = LibraryShelfBooksViewModel.SortOrder.TITLE
                } else {
                    if (view != binding.nameText) {
                        throw IllegalArgumentException()
                    }
                    order = LibraryShelfBooksViewModel.SortOrder.AUTHOR
                }
                (target as LibraryShelfSortCallback).invoke(order)
                dialog.dismiss()
            }
        }
    }
}
