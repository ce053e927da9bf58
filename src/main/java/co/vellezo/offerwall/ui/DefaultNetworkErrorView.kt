/*
 * Shows the network error layout with a reload button and forwards taps on that button to the
 * caller's RetryListener. When the SDK instance and the cache helper both exist, the button's icon
 * comes from the helper's iconResId.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

/**
 * 기본 Network Error View - RetryErrorView 구현
 * 네트워크 에러 시 재시도 가능한 기본 에러 화면
 */
internal class DefaultNetworkErrorView (context: Context) : RetryErrorView(context) {

    companion object {
        const val VIEW_TYPE = 0
    }

    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.vellezo_layout_cper_default_state_error_network, null)

    /**
     * The lookup runs lazily, after init has added the inflated layout, so findViewById on this
     * view can find the button.
     */
    private val btnRetry by lazy { findViewById<ImageButton>(R.id.btn_reload) }

    init {
        if (VellezoInternal.getInstance() != null) {
            VellezoInternal.cacheHelper?.let {  helper ->
                view.findViewById<ImageButton>(R.id.btn_reload).setImageResource(helper.iconResId)
            }
        }
        addView(view)
    }

    override fun setOnRetryListener(listener: RetryListener) {
        btnRetry?.setOnClickListener {
            listener.onEvent()
        }
    }
}
