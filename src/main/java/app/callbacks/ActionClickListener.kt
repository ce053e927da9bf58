/*
 * Routes a click to one of nine actions chosen by the constructor's kind, so one listener class
 * serves the reading-note highlight filter, the text-to-speech settings popup, an offer list,
 * in-app message buttons, a terms checkbox, a library sort dialog, the reader's selection popup
 * and content cards. The untyped target, extra and host are cast to whatever the chosen branch
 * expects, so the caller must pass objects matching that kind; a mismatch fails with
 * ClassCastException only when the view is clicked. No state is kept between clicks; each branch
 * reads or writes only the objects it was given.
 */
package app.callbacks

import com.jalvinor.books.viewer.common.library.models.Book
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.graphics.RectF
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.library.ui.SortDialog
import app.reader.ui.ReaderTtsActionRunnable
import app.reader.ui.TtsSettingsPopupView
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import co.vellezo.offerwall.ui.renew.a_2
import co.vellezo.offerwall.ui.renew.j
import com.braze.models.cards.Card
import com.braze.models.inappmessage.IInAppMessageImmersive
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.actions.UriAction
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.activity.FreeChargingStationTermsActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.main.fragment.BaseLibraryBooksFragment
import com.jalvinor.books.viewer.reader.DefaultColorEvent
import com.jalvinor.books.viewer.reader.HighlightRequest
import com.jalvinor.books.viewer.reader.SelectionActionPopup
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.view.ReaderTTSControlPanel

/**
 * Action and target labels for the analytics event logged when the terms checkbox (kind 4) is
 * toggled.
 */
private const val EVENT_ACTION_TOGGLE = "toggle"
private const val EVENT_LABEL_CHECKBOX = "checkbox"

// Click listener shared by several screens; kind selects the action,
// target, extra and host carry the objects that action works on.
class ActionClickListener(
    val target: Any,
    val kind: Int,
    val extra: Any?,
    val host: Any?
) : View.OnClickListener {

    /**
     * The branch is fixed by the kind given at construction; any kind outside 0 to 7, negative
     * ones included, falls through to the content card branch.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Kind 0 filters the highlight tab by colour; it does what the inline listener in
                // ReadingNotePagerAdapter.onBindViewHolder does and writes the same argument key.
                val highlightButtons = extra as ArrayList<View>
                val fragment = host as ReadingNoteFragment
                val pagerAdapter = target as ReadingNotePagerAdapter
                // Index 1 is the highlight tab's data source, matching TAB_HIGHLIGHT in the pager
                // adapter.
                val dataSource = pagerAdapter.dataSources[1]
                val id = v.id

                val styleColor = when (id) {
                    R.id.reading_note_highlight_blue -> HighlightManager.Color.BLUE.value
                    R.id.reading_note_highlight_pink -> HighlightManager.Color.PINK.value
                    R.id.reading_note_highlight_yellow -> HighlightManager.Color.YELLOW.value
                    R.id.reading_note_highlight_green -> HighlightManager.Color.GREEN.value
                    R.id.reading_note_highlight_purple -> HighlightManager.Color.PURPLE.value
                    R.id.reading_note_underline_red -> HighlightManager.Color.RED_UL.value
                    // -1 is the filter for the delete-highlight button; any other view id throws,
                    // so only these seven buttons may use this kind.
                    R.id.reading_note_delete_highlight -> -1
                    else -> throw IllegalArgumentException()
                }

                dataSource.colorFilter = styleColor
                dataSource.reload(null)

                // Exactly one button ends up selected: the one clicked.
                for (button in highlightButtons) {
                    button.isSelected = (button.id == v.id)
                }

                // Saved in the fragment arguments so that ReadingNotePagerAdapter.onBindViewHolder
                // reselects this button on the next bind.
                fragment.requireArguments().putInt(
                    "last_selected_highlight_button_id",
                    v.id
                )
            }
            1 -> {
                val resumeSwitch = extra as SwitchCompat
                // The new value is the inverse of the switch's current state and is written to
                // both the control panel and the switch, so the two agree.
                val resume = !resumeSwitch.isChecked
                val controlPanel = target as ReaderTTSControlPanel
                val popup = host as TtsSettingsPopupView

                controlPanel.resumeOnStart = resume
                resumeSwitch.isChecked = resume

                // Posted on the popup view with a 300 ms delay, so the runnable runs on the UI
                // thread after this click returns; it receives the control panel and the code 3.
                popup.postDelayed(
                    ReaderTtsActionRunnable(controlPanel, 3),
                    300
                )
            }
            2 -> {
                val vh = target as a_2
                val adapter = extra as j
                val fragment = host as RenewOfwListFragment

                // Holders with NO_POSITION (for example while being removed) are ignored.
                // adapter.x is subtracted to turn the adapter position into an index into
                // adapter.q, e.g. with adapter.x = 1 position 5 reads element 4; getOrNull means
                // an index out of range or a null list emits nothing, and a found Ad goes to
                // fragment.u.
                vh.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapterPosition ->
                    val dataPosition = adapterPosition - adapter.x
                    val ad = adapter.q?.getOrNull(dataPosition) as Ad?
                    ad?.let { result ->
                        fragment.u.onNext(result)
                    }
                }
            }
            3 -> {
                // Kind 3 passes the wrapper, message button, message and clicked view unchanged to
                // DefaultInAppMessageViewWrapper.c.
                val messageButton = extra as MessageButton
                val inAppMessageView = host as IInAppMessageImmersive
                val wrapper = target as DefaultInAppMessageViewWrapper

                DefaultInAppMessageViewWrapper.c(wrapper, messageButton, inAppMessageView, v)
            }
            4 -> {
                val activity = target as FreeChargingStationTermsActivity
                val checkBox = extra as CheckBox
                val agreeBtn = host as Button

                // Kind 4 flips the activity's isBound flag and derives both the checkbox and the
                // agree button from it, so the button is enabled only while the box is checked,
                // whichever view was tapped.
                activity.isBound = !activity.isBound
                checkBox.isChecked = activity.isBound
                agreeBtn.isEnabled = activity.isBound
                // Every toggle, on or off, publishes one event on the bus with the activity's
                // screen name and params built from no pairs.
                RxBus.publish(
                    AnalyticsEvents.LogEvent(
                        screenName = activity.screenName,
                        action = EVENT_ACTION_TOGGLE,
                        target = EVENT_LABEL_CHECKBOX,
                        params = ReactBridgeUtils.pairsToWritableMap()
                    )
                )
            }
            5 -> {
                val popup = target as SortDialog
                val context = popup.context
                val fragment = host as BaseLibraryBooksFragment
                val books = extra as ArrayList<*>

                // Kind 5 asks for confirmation before deleting the books in extra, with the list
                // size in the title; cancel does nothing.
                RidiDialog(context).apply {
                    title = "이 책장에서 다운로드 중지된 ${books.size}권을 삭제하시겠습니까?"
                    addButton("취소", ButtonStyle.NORMAL)
                    addButton("삭제", ButtonStyle.DESTRUCTIVE) {
                        @Suppress("UNCHECKED_CAST")
                        val stopped = books as ArrayList<Book>
                        val invalidCount = stopped.count { !it.isValid }
                        // When all books are invalid, nothing is deleted. When only some are, the
                        // count is recorded and the whole list is still deleted.
                        if (invalidCount > 0 && invalidCount == stopped.size) return@addButton Unit
                        if (invalidCount > 0) {
                            // The recorded message carries invalid/total, e.g. 2 invalid of 5
                            // gives (2/5).
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException("다운로드 중지된 작품 삭제 중 오류 ($invalidCount/${stopped.size})")
                            )
                        }
                        fragment.viewModel.deleteBooks(stopped)
                    }
                    show()
                }

                // The sort popup is dismissed right after the dialog is shown, not when a button
                // is chosen.
                popup.dismiss()
            }
            6 -> {
                // Kind 6: with an annotation in extra it posts a HighlightRequest for that
                // annotation and colour; with null it posts a DefaultColorEvent carrying only the
                // colour.
                val color = host as HighlightManager.Color
                val currentAnnotation = extra as Annotation?
                val colorEvent = if (currentAnnotation != null) {
                    HighlightRequest(currentAnnotation, color)
                } else {
                    DefaultColorEvent(color)
                }
                val view = target as SelectionActionPopup

                RxBus.post(colorEvent)
                // The selection popup is dismissed after posting, in both cases.
                view.dismiss()
            }
            7 -> {
                val popupView = target as SelectionActionPopup
                // Kind 7 marks the inner popup inactive (if there is one) before dismissing, then
                // opens the colour picker at the rect in extra for the annotation in host, which
                // may be null.
                popupView.popup?.active = false
                popupView.dismiss()

                val rect = extra as RectF
                val annotation = host as Annotation?
                popupView.showColorPicker(rect, annotation)
            }
            else -> {
                // Any other kind passes the content card view, card, uri action and clicked view
                // to BaseContentCardView.a.
                val card = extra as Card
                val contentCardView = target as BaseContentCardView<*>
                val uriAction = host as UriAction

                BaseContentCardView.a(contentCardView, card, uriAction, v)
            }
        }
    }
}
