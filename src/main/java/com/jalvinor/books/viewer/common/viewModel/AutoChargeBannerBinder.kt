/*
 * Pushes loader flags and an auto-charge banner into the view model, then starts loading the
 * banner's icon. The first flag feeds the period loader, the second feeds the balance loader and,
 * negated, the balance-disabled flag.
 */
package com.jalvinor.books.viewer.common.viewModel

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.activity.AutoChargeType
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Triple

class AutoChargeBannerBinder(private val iapViewModel: IapViewModel) : Consumer<Triple<Boolean, Boolean, IapViewModel.AutoChargeBanner>> {
    override fun accept(t: Triple<Boolean, Boolean, IapViewModel.AutoChargeBanner>) {
        iapViewModel.showPeriodSubscriptionViewLoader.set(t.first)
        iapViewModel.showBalanceSubscriptionViewLoader.set(t.second)
        iapViewModel.autoChargeBalanceDisabled.set(!t.second)

        // A banner shows only while its own loader flag is false; e.g. (true, false, PERIOD
        // banner) sets the wrapper to null.
        if (t.third.type == AutoChargeType.PERIOD.toString()) {
            iapViewModel.autoChargeBannerWrapper.set(if (t.first) null else t.third)
        }
        if (t.third.type == AutoChargeType.BALANCE.toString()) {
            iapViewModel.autoChargeBannerWrapper.set(if (t.second) null else t.third)
        }

        try {
            val app = ViewerUtils.getInstance()
            // Reads the wrapper rather than t.third, so a banner of neither type reuses whatever
            // banner was set before.
            val iconSpec = iapViewModel.autoChargeBannerWrapper.get()?.icon
            if (iconSpec != null) {
                val requestBuilder = Glide.with(app).`as`(Drawable::class.java).load(iconSpec.url)
                val target = AutoChargeIconTarget(app, iconSpec, iapViewModel)
                requestBuilder.into(target)
            }
        } catch (e: Throwable) {
            /* no-op */
        }
    }
}
