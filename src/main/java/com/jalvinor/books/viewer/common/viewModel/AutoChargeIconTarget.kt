/*
 * Receives the banner icon from Glide and stores it in the view model. Glide asks getSize for the
 * target dimensions, then hands the drawable to onResourceReady. The lifecycle, placeholder and
 * failure callbacks do nothing, so a failed load leaves the previous icon in place.
 */
package com.jalvinor.books.viewer.common.viewModel

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.reader.ViewUtils2

class AutoChargeIconTarget(
    private val app: RidibooksApp,
    private val icon: IapViewModel.AutoChargeBanner.Icon,
    private val viewModel: IapViewModel
) : Target<Drawable> {

    /**
     * The request is kept on the view model, so every target built for that view model shares one
     * request slot.
     */
    override fun setRequest(request: Request?) {
        this.viewModel.request = request
    }

    override fun getRequest(): Request? {
        return this.viewModel.request
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        /* no-op */
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        /* no-op */
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        /* no-op */
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        this.viewModel.autoChargeBannerIcon.set(resource)
    }

    override fun getSize(cb: SizeReadyCallback) {
        // Passes the icon's width and height through dpToPx and truncates each result to whole
        // pixels.
        cb.onSizeReady(ViewUtils2.dpToPx(app, icon.width).toInt(), ViewUtils2.dpToPx(app, icon.height).toInt())
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        /* no-op */
    }

    override fun onStart() {
        /* no-op */
    }

    override fun onStop() {
        /* no-op */
    }

    override fun onDestroy() {
        /* no-op */
    }
}
