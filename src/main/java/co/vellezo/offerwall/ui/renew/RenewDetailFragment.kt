/*
 * Shows an offer's detail screen on top of DefaultOfwDetailFragment. onCreateView inflates the
 * renew layout, installs a custom action bar with a back button and an inquiry button, and stores
 * the root in mainView. showAd and bindCallToAction later find their views through mainView, so
 * they depend on onCreateView having run. showMessage turns a MessageType into Korean text,
 * inserting the ad's reward type name, and hands it to the String overload.
 */
package co.vellezo.offerwall.ui.renew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.annotation.IntRange
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBar
import app.click.DispatchClickListener
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.ViewItemsInfo
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailFragment
import co.vellezo.offerwall.ui.base.detail.MessageType
import co.vellezo.offerwall.utils.RewardTypeRegistry
import app.offerwall.FinishClickListener
import app.offerwall.ThumbnailHeightListener

open class RenewDetailFragment : DefaultOfwDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        val view = inflater.inflate(R.layout.vellezo_offerwall_fragment_detail_renew, container, false) as ViewGroup

        (requireActivity() as? AppCompatActivity)?.run {
            val style = ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            // The bar is inflated with no parent, so its root layout params are dropped; the
            // MATCH_PARENT params above are supplied in their place at setCustomView.
            val actionbar = this@RenewDetailFragment.layoutInflater.inflate(R.layout.vellezo_offerwall_actionbar_detail_renew, null)
            actionbar.findViewById<ImageButton>(R.id.offerwall_ab_detail_back)
                .also {
                    it.setOnClickListener(FinishClickListener(this, 2))
                }

            // The nullable lookup lets layouts without an inquiry button skip this block.
            actionbar.findViewById<Button?>(R.id.offerwall_ab_detail_term)
                ?.also {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener(DispatchClickListener(this@RenewDetailFragment, 20))

                    // In text mode the button's drawables are cleared and a fixed label is shown
                    // in their place.
                    if (VellezoInternal.webViewParams.buttonType == ButtonType.Text) {
                        it.setCompoundDrawables(null, null, null, null)
                        it.text = "이용문의"
                    }
                }

            supportActionBar?.setCustomView(actionbar, style)
        }

        // The layout listener is registered on the root before the root is returned, so it sees
        // the first layout pass.
        view.viewTreeObserver.addOnGlobalLayoutListener(ThumbnailHeightListener(view, 2))

        // Assigning mainView here is what lets showAd and bindCallToAction find their views later.
        mainView = view
        return view
    }

    override fun showAd(ad: Ad) {
        super.showAd(ad)

        // This reads the stored this.ad, not the parameter. When that field or its viewItemsInfo
        // is null, the notice keeps its layout visibility.
        this.ad?.viewItemsInfo?.let { viewItemsInfo ->
            val eventNoticeImage = viewItemsInfo.eventNoticeImage
            // A null, empty or whitespace-only image hides the notice row; any other value shows
            // it.
            if (eventNoticeImage.isNullOrBlank()) {
                mainView.findViewById<View>(R.id.offerwall_rl_event_notice).visibility = View.GONE
            } else {
                mainView.findViewById<View>(R.id.offerwall_rl_event_notice).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This method is final, so subclasses cannot change it. Because super runs first, the colors
     * set below override whatever styling super applied.
     */
    final override fun bindCallToAction(ad: Ad, viewItemsInfo: ViewItemsInfo) {
        super.bindCallToAction(ad, viewItemsInfo)

        val ctaButton = mainView.findViewById<Button>(R.id.offerwall_bt_cta)
        // A disabled CTA gets the gray shape and gray text; an enabled CTA gets the primary shape
        // and green text.
        if (!viewItemsInfo.callToActionEnabled) {
            ctaButton.setBackgroundResource(R.drawable.shape_square_rounded_gray)
            ctaButton.setTextColor(resources.getColor(R.color.common_gray_text))
        } else {
            ctaButton.setBackgroundResource(R.drawable.shape_square_rounded_primary)
            ctaButton.setTextColor(resources.getColor(R.color.common_green_text))
        }
    }

    override fun showMessage(type: MessageType) {
        // The unit falls back to a fixed label when no ad is stored or its reward type id is not
        // registered.
        val unit = this.ad?.let {
            RewardTypeRegistry.findRewardType(it.rewardTypeId)?.name
        } ?: "리워드"

        // Types not listed map to an empty string, which the check below turns into no message at
        // all.
        val message = when (type) {
            MessageType.ALREADY_DONE -> "이미 참여한 이벤트입니다."
            MessageType.ALREADY_INSTALLED -> "앱이 이미 설치되어 있습니다."
            MessageType.NOT_FOUND_PLAYSTORE -> "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            MessageType.EXCEED_TIME_CAP ->
                "준비된 수량이 모두 소진되었습니다.\n" + unit + " 준비가 완료되면\n다시 참여 하실 수 있습니다."
            else -> ""
        }

        if (message.isNotEmpty()) {
            // Because message is a String, overload resolution picks the String variant here, so
            // this call does not recurse into this method.
            showMessage(message)
        }
    }

    companion object {
        @IntRange(from = 0)
        internal const val DEFAULT_INDEX = 0
    }
}
