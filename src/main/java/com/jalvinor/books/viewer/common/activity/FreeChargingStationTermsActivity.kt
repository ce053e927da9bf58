/*
 * Builds the terms screen in code, without a layout file: a scrolling column with a title, the
 * terms text, a checkbox and a row with close and agree buttons. The checkbox listener is handed
 * the agree button, and both buttons share one click listener class told apart by its second
 * argument. Back logs an analytics event and cancels. The screen view and the back selection are
 * posted on RxBus under screenName.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents

/**
 * Asks the user to agree to the free charging station's terms before it opens. Agreeing saves
 * the agreement on the server and ends with RESULT_OK; closing (or a failed save) ends with
 * RESULT_CANCELED.
 */
class FreeChargingStationTermsActivity : AppCompatActivity() {
    /** The terms are ticked, so the agree button is enabled. */
    @JvmField
    var isAgreed: Boolean = false

    /**
     * Another name for isAgreed; reading or writing either changes the same field.
     */
    var isBound: Boolean
        get() = isAgreed
        set(value) {
            isAgreed = value
        }

    /** The screen name the analytics know this screen by. */
    val screenName: String = "free_charging_station_terms"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared by the column's padding and the terms text's top and bottom padding.
        val padding = dp(20)
        val agreeButton = Button(this).apply {
            text = "동의하고 시작하기"
            // Starts disabled; nothing here enables it, so it waits on the checkbox's listener.
            isEnabled = false
            setOnClickListener(TermsClickListener(this@FreeChargingStationTermsActivity, 1))
        }
        val checkBox = CheckBox(this).apply {
            text = "위 내용을 확인했으며 동의합니다."
            setOnCheckedChangeListener(TermsCheckListener(agreeButton, this@FreeChargingStationTermsActivity))
        }
        val closeButton = Button(this).apply {
            text = "닫기"
            setOnClickListener(TermsClickListener(this@FreeChargingStationTermsActivity, 0))
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@FreeChargingStationTermsActivity).apply {
                text = "무료충전소 이용 동의"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            })
            addView(TextView(this@FreeChargingStationTermsActivity).apply {
                text = TERMS_TEXT
                setPadding(0, padding, 0, padding)
            })
            addView(checkBox)
            addView(LinearLayout(this@FreeChargingStationTermsActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.END
                addView(closeButton)
                addView(agreeButton)
            })
        }
        // The scroll view keeps the whole form reachable when the terms are taller than the
        // screen.
        setContentView(ScrollView(this).apply { addView(content, MATCH_PARENT, WRAP_CONTENT) })
        // Posted on each onCreate, so a recreated screen logs its view again.
        RxBus.post(AnalyticsEvents.LogScreenView(screenName))
        // Back counts as closing: the caller hears a cancel.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Logs back as a select event with empty parameters before cancelling.
                RxBus.post(AnalyticsEvents.LogEvent(screenName, "select", "back", ReactBridgeUtils.pairsToWritableMap()))
                setResult(RESULT_CANCELED)
                finish()
            }
        })
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        const val DEFAULT_MODE = 0

        // Shown as is in the body text view; it is no resource string, so it does not change with
        // the locale.
        private const val TERMS_TEXT =
            "무료충전소에서는 광고에 참여하고 캐시를 적립할 수 있습니다. 참여 확인과 적립을 위해 아래 정보가 광고 제공사에 제공됩니다.\n\n" +
                "· 제공받는 자: 무료충전소 광고 제공사\n" +
                "· 제공 항목: 암호화된 회원 식별 번호, 광고 식별자\n" +
                "· 이용 목적: 광고 참여 확인 및 캐시 적립\n" +
                "· 보유 기간: 이용 목적 달성 시까지\n\n" +
                "동의하지 않으면 무료충전소를 이용할 수 없습니다."
    }
}
