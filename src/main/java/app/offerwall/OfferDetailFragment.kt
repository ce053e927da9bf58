/*
 * Offer detail screen built on RenewDetailFragment. onCreateView installs a custom action bar and
 * a layout listener that keeps the thumbnail's height in step with its width. showAd also loads an
 * event notice image picked by night mode, and showMessage turns a message type into a dialog.
 * onCreateView stores the root in mainView, which showAd later searches, so showAd relies on the
 * view having been created first.
 */
package app.offerwall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.lazy.staggeredgrid.n_2
import app.click.DispatchClickListener
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.R
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.detail.MessageType
import co.vellezo.offerwall.ui.renew.RenewDetailFragment
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeRegistry
import kotlin.jvm.internal.Ref

class OfferDetailFragment : RenewDetailFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view: View? = null
        view = super.onCreateView(inflater, container, savedInstanceState)

        // The safe cast leaves the action bar untouched when the host is not an AppCompatActivity.
        val activity = requireActivity() as? AppCompatActivity
        if (activity != null) {
            val view_actionbar = layoutInflater.inflate(R.layout.ad_actionbar_custom, null)
            // The back button closes the host activity.
            view_actionbar.findViewById<ImageButton>(R.id.ib_backBtn).setOnClickListener(FinishClickListener(activity, 0))

            val btn_myPoint = view_actionbar.findViewById<Button>(R.id.btn_myPoint)
            // 0 is View.VISIBLE, so the button is shown even if the layout hides it.
            btn_myPoint.visibility = 0
            btn_myPoint.setOnClickListener(DispatchClickListener(this, 13))

            // Both MATCH_PARENT dimensions let the custom bar fill the action bar area; nothing
            // changes when the activity has no support action bar.
            activity.supportActionBar?.setCustomView(view_actionbar, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        view?.let {
            // the listener reads the root view through a shared reference
            val rootView = Ref.ObjectRef<View?>()
            // Type 0 is the ThumbnailHeightListener branch that unwraps this ObjectRef, so the
            // type passed below and the wrapping must stay together.
            rootView.element = view
            it.viewTreeObserver?.addOnGlobalLayoutListener(ThumbnailHeightListener(rootView, 0))
        }

        mainView = view as ViewGroup
        return view
    }

    override fun showAd(ad: Ad) {
        super.showAd(ad)

        // This view is cast to ImageView for the load below, so iv_vellezoOfwDebug must be an
        // ImageView in the layout.
        val debugImgView = mainView.findViewById<View>(R.id.iv_vellezoOfwDebug)

        // This reads the fragment's ad property rather than the ad parameter; a missing info
        // object or a blank notice image skips the load.
        this.ad?.let {
            it.viewItemsInfo?.let { viewItemsInfo ->
                viewItemsInfo.eventNoticeImage?.takeIf { image -> !image.isBlank() }?.apply {
                    // A fragment without a context is detached, so the image is not loaded.
                    if (context == null)
                        return@apply

                    // An explicit night mode picks the dark image and an explicit day mode the
                    // regular one. Any other mode, such as follow system, falls back to the
                    // application's configuration, or to the regular image when VellezoInternal
                    // has no instance.
                    val eventNoticeImage =
                            when (AppCompatDelegate.getDefaultNightMode()) {
                                AppCompatDelegate.MODE_NIGHT_YES -> viewItemsInfo.eventNoticeDarkImage
                                AppCompatDelegate.MODE_NIGHT_NO -> this
                                else -> {
                                    if (VellezoInternal.getInstance() == null) {
                                        this
                                    } else {
                                        val uiMode = VellezoInternal.getApplicationContext()?.resources?.configuration?.uiMode
                                        // 0x30 is Configuration.UI_MODE_NIGHT_MASK, 32 is
                                        // UI_MODE_NIGHT_YES and 16 is UI_MODE_NIGHT_NO, so an
                                        // undefined night setting keeps the regular image.
                                        when (uiMode?.and(0x30)) {
                                            32 -> viewItemsInfo.eventNoticeDarkImage
                                            16 -> this
                                            else -> this
                                        }
                                    }
                                }
                            }

                    ImageLoader.loadImage(debugImgView as ImageView, eventNoticeImage)
                }
            }
        }
    }

    override fun showMessage(type: MessageType) {
        var message = ""
        // The title falls back to "리워드" when there is no ad or its reward type id is not
        // registered; only the EXCEED_TIME_CAP text uses it.
        val title = ad?.let { RewardTypeRegistry.findRewardType(it.rewardTypeId)?.name } ?: "리워드"
        when (type) {
            MessageType.ALREADY_DONE -> message = "이미 참여한 이벤트입니다."
            MessageType.ALREADY_INSTALLED -> message = "앱이 이미 설치되어 있습니다."
            MessageType.NOT_FOUND_PLAYSTORE -> message = "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            MessageType.EXCEED_TIME_CAP -> message = "준비된 수량이 모두 소진되었습니다.\n$title 준비가 완료되면\n다시 참여 하실 수 있습니다."
            else -> {}
        }

        // Message types other than the four handled ones leave the message empty, so no dialog
        // appears.
        if (message.isNotEmpty()) {
            val d = n_2(context)
            d.c = message
            d.d = "확인"
            d.f = null
            d.c().show()
        }
    }
}
