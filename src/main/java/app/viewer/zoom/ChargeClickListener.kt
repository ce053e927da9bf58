/*
 * One click listener for three controls of the purchase dialog, chosen by what. A value of 0 opens
 * cash history, 1 opens auto-charge settings, and any other value opens auto-charge from the
 * banner. Each branch works through the binding's viewModel and does nothing when it is null. When
 * the model is active, the branch posts an IntentEvent that starts an activity, then
 * CancelledState. It also logs a select event with pageName through RxBus.
 */
package app.viewer.zoom

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.databinding.IapDialogBindingBase
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.activity.AutoChargeType
import com.jalvinor.books.viewer.common.activity.CashHistoryActivity
import com.jalvinor.books.viewer.common.activity.InAppAutoChargeActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.viewModel.CancelledState
import com.jalvinor.books.viewer.common.viewModel.IntentEvent

class ChargeClickListener(
    private val owner: IapDialogBindingBase,
    private val container: ViewGroup,
    private val what: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (what) {
            CHARGE_HISTORY -> {
                owner.viewModel?.run {
                    // Here and in the settings branch the analytics event is posted even when the
                    // model is inactive; the banner branch logs nothing when inactive.
                    if (isActive) {
                        events.setValue(IntentEvent(Intent(container.context, CashHistoryActivity::class.java)))
                        events.setValue(CancelledState)
                    }
                    RxBus.post(
                        AnalyticsEvents.LogEvent(
                            pageName, "select",
                            "button", ReactBridgeUtils.pairsToWritableMap("button" to "charge_history")
                        )
                    )
                }
            }

            AUTO_CHARGE_STATE -> {
                owner.viewModel?.run {
                    if (isActive) {
                        // PERIOD only when autoChargeEnabled is true and autoChargeBalanceDisabled
                        // is exactly false. For example, enabled=true with balanceDisabled=null
                        // gives BALANCE.
                        val type = if (autoChargeEnabled.get() == true && autoChargeBalanceDisabled.get() == false) {
                            AutoChargeType.PERIOD
                        } else AutoChargeType.BALANCE
                        events.setValue(
                            IntentEvent(
                                Intent(container.context, InAppAutoChargeActivity::class.java)
                                    .putExtra("auto_charge_type", type)
                            )
                        )
                        events.setValue(CancelledState)
                    }
                    RxBus.post(
                        AnalyticsEvents.LogEvent(
                            pageName, "select",
                            "button", ReactBridgeUtils.pairsToWritableMap("button" to "auto_charge_setting")
                        )
                    )
                }
            }

            else -> {
                owner.viewModel?.run {
                    // Because run is inline, this return leaves onClick, so an inactive model
                    // produces neither navigation nor a log.
                    if (isActive.not()) return
                    // The banner's type string is mapped through findAutoChargeType. A missing
                    // banner, a missing type or no match falls back to BALANCE.
                    val autoChargeType = autoChargeBanner.get()?.type?.let { AutoChargeType.findAutoChargeType(it) } ?: AutoChargeType.BALANCE
                    events.setValue(
                        IntentEvent(
                            Intent(container.context, InAppAutoChargeActivity::class.java)
                                .putExtra("auto_charge_type", autoChargeType)
                        )
                    )
                    events.setValue(CancelledState)
                    // Logs the banner as the target and the chosen type as its value, which
                    // differs from the "button" events above.
                    RxBus.post(
                        AnalyticsEvents.LogEvent(
                            pageName, "select",
                            "banner", ReactBridgeUtils.pairsToWritableMap("type" to autoChargeType.toString())
                        )
                    )
                }
            }
        }
    }

    /**
     * Any what value other than these two constants takes the banner branch.
     */
    companion object {
        private const val CHARGE_HISTORY = 0
        private const val AUTO_CHARGE_STATE = 1
    }
}
