package com.jalvinor.books.viewer.reader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.data.Ad
import com.jalvinor.books.viewer.ViewerUtils

/**
 * Toasts, the app's default preferences, screen checks and the offerwall's countdown captions.
 */
object ToastHelper {
    @JvmStatic
    fun show(toast: Toast) = toast.show()

    fun showToast(toast: Toast) = toast.show()

    /** The default preferences; the widget and the migrations keep their values there. */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun getDefaultSharedPreferences(context: Context): SharedPreferences = getPreferences(context)

    fun create(context: Context): SharedPreferences = getPreferences(context)

    fun isWideScreen(context: Context): Boolean = ViewerUtils.isTabletScreen(context)

    fun getViewMetrics(view: View?): DisplayMetrics? = view?.resources?.displayMetrics

    /**
     * The ad's call to action with the {NEXT_PARTICIPATE_TIME} and {DELAY_COMPLETE_TIME}
     * placeholders filled with the time left as "hh:mm:ss", and that time text (null when the
     * caption has no placeholder to fill). When both are filled, the second is the one returned.
     */
    fun participateMessage(ad: Ad): Pair<String, String?> {
        var text = ad.callToAction ?: ""
        var countdown: String? = null
        for ((at, placeholder) in listOf(
            ad.nextParticipateAt to "{NEXT_PARTICIPATE_TIME}",
            ad.delayCompleteAt to "{DELAY_COMPLETE_TIME}",
        )) {
            if (at != 0L && text.contains(placeholder)) {
                val seconds = maxOf(0L, (at - OfwSdkUtils.currentServerTimeMillis()) / 1000)
                countdown = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                text = text.replace(placeholder, countdown)
            }
        }
        return text to countdown
    }

    fun rewardText(ad: Ad): Pair<String, String?> = participateMessage(ad)

    /**
     * The text before the countdown in bold at [textSp], the countdown in normal weight at
     * [countdownSp]. A message without a countdown is returned as it is.
     */
    fun highlightedMessage(textSp: Int, countdownSp: Int, message: Pair<String, String?>): CharSequence {
        val (text, countdown) = message
        if (countdown == null) return text
        val start = text.indexOf(countdown)
        val end = start + countdown.length
        return SpannableString(text).apply {
            setSpan(AbsoluteSizeSpan(textSp, true), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(countdownSp, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    fun highlight(textSp: Int, countdownSp: Int, message: Pair<String, String?>): CharSequence =
        highlightedMessage(textSp, countdownSp, message)
}
