/*
 * Shows a selectable list of TTS speakers in a RecyclerView whose TTSSpeakerAdapter holds the
 * selection, and selectedPosition reads it back from the adapter, so it reflects choices made in
 * the list. The list is capped at 290 dp or landscapeHeight when the landscape rule applies. A
 * restriction notice is shown when a system feature check and a platform version check both pass.
 */
package app.reader.ui

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.dpToPx
import com.jalvinor.books.viewer.reader.lazyFindView

class PagingEffectHandler(
    context: Context,
    selectedIndex: Int,
    availableSpeakers: List<Any>
) :
    LandscapeAwareLayout(context) {

    private val speakerList by lazyFindView<RecyclerView>(R.id.tts_speaker_list)
    private val samsungRestrictionInfoTextView by
        lazyFindView<TextView>(R.id.tts_speaker_selector_samsung_restriction_information)
    val speakers : List<Any>

    val selectedPosition: Int
        get() = adapter.selectedIndex

    /**
     * Has no backing field: setting it installs the adapter on the list, and reading it casts the
     * list's adapter back.
     */
    private var adapter: TTSSpeakerAdapter
        set(adapter) {
            speakerList.adapter = adapter
        }
        get() = speakerList.adapter as TTSSpeakerAdapter

    /**
     * Defaults to true here, unlike the base class.
     */
    private var containsBottomMargin = true

    override var isContainsBottomMargin: Boolean
        get() = containsBottomMargin
        set(containsBottomMargin) {
            this.containsBottomMargin = containsBottomMargin
        }

    init {
        val pseudoHeight = dpToPx(context, 290).toInt()

        LayoutInflater.from(wrapWithTheme(context))
            .inflate(R.layout.view_tts_speaker_selector, this)

        speakers = availableSpeakers
        adapter = TTSSpeakerAdapter(availableSpeakers, selectedIndex)
        speakerList.layoutManager = LinearLayoutManager(getContext())
        // Scrolls so the preselected speaker is in view when the panel opens.
        speakerList.scrollToPosition(selectedIndex)
        if (shouldApplyLandscapeHeight) {
            speakerList.layoutParams.height = minOf(pseudoHeight, landscapeHeight)
        }

        // True when the package manager reports either of two system features.
        val hasSamsungExperience =
            ViewerUtils.getInstance().packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile") ||
                    ViewerUtils.getInstance().packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")
        var platformIntVersion = 1
        try {
            val semPlatformIntField =
                Build.VERSION::class.java.getDeclaredField("SEM_PLATFORM_INT")
            // Read by reflection because the field may be absent; if it is missing or unreadable
            // the value stays 1 and the notice is not shown. A field value of 160000 gives 70000,
            // which passes.
            platformIntVersion = semPlatformIntField.getInt(null) - 90000
        } catch (e: Exception) {
            // Skip
        }
        val isLatestSamsungSdkVersion = platformIntVersion >= 70000

        // The notice needs both checks; otherwise the text keeps its layout visibility.
        val needToShowRestrictionInfo = hasSamsungExperience && isLatestSamsungSdkVersion
        if (needToShowRestrictionInfo) {
            samsungRestrictionInfoTextView.visibility = View.VISIBLE
        }
    }
}
