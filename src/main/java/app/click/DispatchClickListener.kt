/*
 * One click listener class serves many unrelated views. Each instance is built with a target
 * object and an integer kind, and onClick casts the target to the type that kind expects before
 * performing that kind's action. Kinds 0 to 28 each have their own branch, and any other value
 * treats the target as a ReactViewGroup. A kind paired with the wrong target type fails with a
 * ClassCastException at click time, not at construction. The clicked view is used only by kinds 2,
 * 16, 23 and the fallback, which pass it on.
 */
package app.click

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton
import app.reader.ui.AnnotationItem
import app.textfield.ClearTextDelegate
import app.textfield.PasswordToggleDelegate
import app.textfield.TapTracker
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.base.brandlist.FooterViewHolder
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import co.vellezo.offerwall.ui.renew.RenewDetailFragment
import co.vellezo.offerwall.ui.renew.RenewPagerFragment
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory
import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.facebook.internal.WebDialog
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.ToolTipPopup
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.react.views.view.ReactViewManager
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.view.NidOAuthLoginButton
import com.pspdfkit.internal.ui.inspector.ColorPreviewView
import com.pspdfkit.ui.scale.MeasurementScaleView
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.reader.AnnotationActionEvent
import com.jalvinor.books.viewer.reader.LocationHolder
import com.jalvinor.books.viewer.reader.ReaderController
import com.jalvinor.books.viewer.reader.ReaderLayoutConstants
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.pagebased.PageBasedReaderSettingsPanel
import com.jalvinor.books.viewer.reader.readingnote.AnnotationMenuAction
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.view.AITTSIntroTooltip
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.SwipeRatingView
import com.swmansion.rnscreens.ScreenStackFragment
import com.swmansion.rnscreens.o_2

// Routes a click to the handler selected by [kind], acting on [target].
internal class DispatchClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val view1 = target as NidOAuthLoginButton
                // The value in p is preferred, and q is used only when p is null. When both are
                // null the tap does nothing. The button's context is asserted non-null with !!.
                val strategy = NidOAuthLoginButton.p
                if (strategy != null) {
                    val sdk = NaverIdLoginSDK
                    val context = view1.getContext()
                    sdk.authenticate(context!!, strategy)
                } else {
                    val oauthLoginCallback = NidOAuthLoginButton.q
                    if (oauthLoginCallback != null) {
                        val sdk = NaverIdLoginSDK
                        val context = view1.getContext()
                        sdk.authenticate(context!!, oauthLoginCallback)
                    }
                }
                return
            }
            1 -> {
                val panel = target as PageBasedReaderSettingsPanel
                val toggle = ViewUtils2.findChild(2131362391, panel) as CompoundButton
                // The switch is flipped first and its new checked state is stored afterwards, so
                // the saved setting matches what the switch shows. Reading isChecked before toggle
                // would store the old value. The settings event is posted only after the setting
                // is written.
                toggle.toggle()
                panel.settings.setDoubleTapScalingEnabled(toggle.isChecked())
                RxBus.post(ReaderSettingsChangedEvent())
                return
            }
            2 -> {
                ColorPreviewView.b(target as ColorPreviewView, view)
                return
            }
            3 -> {
                (target as AITTSIntroTooltip).setVisibility(View.GONE)
                AiTtsPreferences.shouldShowAiSpeakerIntroTooltip = false
                return
            }
            4 -> {
                val guide = target as PageControlGuideView
                // The pending dismissRunnable is removed before dismissing directly, so the
                // delayed dismissal cannot run again on a guide that is already dismissed.
                guide.removeCallbacks(guide.dismissRunnable)
                guide.dismiss(false)
                return
            }
            5 -> {
                // Nothing builds this kind: the series menu it closed and moved to index 0 is not
                // in the tree, so only the target's type is checked.
                target as ReaderController
                return
            }
            6 -> {
                val item = target as ReadingNoteItem
                // Only valid annotations navigate. The location is posted first, then the same
                // ReaderLayoutConstants event that TocListFragment posts after a location.
                if (item.annotation.isValid()) {
                    val location = item.location
                    RxBus.post(LocationHolder(location))
                    RxBus.post(ReaderLayoutConstants())
                }
                return
            }
            7 -> {
                (target as AnnotationMenuAction).invoke()
                return
            }
            8 -> {
                val annotation = (target as AnnotationItem).annotation
                RxBus.post(AnnotationActionEvent(annotation, 12))
                return
            }
            9 -> {
                (target as SwipeRatingView).setRating(0)
                return
            }
            10 -> {
                val holder = target as ClearTextDelegate
                val editText = holder.editText
                // Without an edit text nothing happens. With one, the text is cleared when
                // present, and refreshState runs even if getText returned null.
                if (editText != null) {
                    val editable = editText.getText()
                    if (editable != null) {
                        editable.clear()
                    }
                    holder.refreshState()
                }
                return
            }
            11 -> {
                (target as TapTracker).handleTap()
                return
            }
            12 -> {
                val holder = target as PasswordToggleDelegate
                val editText = holder.editText
                if (editText != null) {
                    // The cursor end is read before the transformation method is swapped and
                    // restored afterwards, because swapping the method resets the cursor. A value
                    // of -1 means no selection, so nothing is restored.
                    val selectionEnd = editText.getSelectionEnd()
                    val editText1 = holder.editText
                    // A password method is removed to show plain text. Any other method, including
                    // none, is replaced by the password method.
                    if (editText1 != null && editText1.getTransformationMethod() is PasswordTransformationMethod) {
                        holder.editText!!.setTransformationMethod(null)
                    } else {
                        holder.editText!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    }
                    if (selectionEnd >= 0) {
                        holder.editText!!.setSelection(selectionEnd)
                    }
                    holder.refreshState()
                }
                return
            }
            13 -> {
                val fragment = target as DefaultOfwDetailFragment
                // Each tap emits the current time in milliseconds on contactsButtonSubject. Kinds
                // 15, 20 and 22 do the same on their own fragment types.
                fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
                return
            }
            14 -> {
                val fragment = target as DefaultOfwListFragment
                // Kinds 14 and 21 both smoothly scroll their ad list back to the first row.
                fragment.adListView.smoothScrollToPosition(0)
                return
            }
            15 -> {
                val fragment = target as DefaultOfwListPagerFragment
                fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
                return
            }
            16 -> {
                MeasurementScaleView.a(target as MeasurementScaleView, view)
                return
            }
            17 -> {
                val sheet = target as o_2
                // The sheet acts only when sheetClosesOnTouchOutside is set. Its fragment is cast
                // to ScreenStackFragment, so any other fragment type throws here.
                if (sheet.sheetClosesOnTouchOutside) {
                    (sheet.fragment as ScreenStackFragment).C()
                }
                return
            }
            18 -> {
                (target as DefaultPrepareView).fadeOutAndHide()
                return
            }
            19 -> {
                val holder = target as FooterViewHolder
                // A null handler makes the click do nothing.
                val onClick: (() -> Unit)? = holder.onClick
                if (onClick != null) {
                    onClick.invoke()
                }
                return
            }
            20 -> {
                val fragment = target as RenewDetailFragment
                fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
                return
            }
            21 -> {
                val fragment = target as RenewOfwListFragment
                fragment.adListView.smoothScrollToPosition(0)
                return
            }
            22 -> {
                val fragment = target as RenewPagerFragment
                fragment.contactsButtonSubject.onNext(System.currentTimeMillis())
                return
            }
            23 -> {
                (target as DefaultInAppMessageViewWrapper).createClickListener().onClick(view)
                return
            }
            24 -> {
                // The factory target is only type-checked. The outcome depends on the manager
                // singleton: the current message is hidden, with true passed, only when clicking
                // outside the modal is set to dismiss it.
                target as DefaultInAppMessageModalViewFactory
                BrazeInAppMessageManager.getInstance().let {
                    if (it.doesClickOutsideModalViewDismissInAppMessageView) it.hideCurrentlyDisplayingInAppMessage(true)
                }
                return
            }
            25 -> {
                (target as InAppMessageModalView).messageClickableView?.performClick()
                return
            }
            26 -> {
                (target as WebDialog).cancel()
                return
            }
            27 -> {
                (target as DeviceAuthDialog).dismiss()
                return
            }
            28 -> {
                (target as ToolTipPopup).dismiss()
                return
            }
            else -> {
                // Every kind above 28, and every negative kind, ends up here, so such a target
                // must be a ReactViewGroup.
                ReactViewManager.a(target as ReactViewGroup, view)
                return
            }
        }
    }
}
