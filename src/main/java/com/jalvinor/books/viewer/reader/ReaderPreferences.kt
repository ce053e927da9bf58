/*
 * Reader settings live in one object backed by the app's shared preferences, with each property
 * bound to a key by a typed delegate and its default. Besides the stored flags for guides, sync,
 * push and screen capture, it keeps timestamps for day-based checks and JSON strings for the
 * custom font map and recently shared texts. The later part mostly adds aliases that read and
 * write the same keys under other names, so either name sees every change.
 */
package com.jalvinor.books.viewer.reader

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.readingnote.SortingType
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel
import delegate.BooleanPreference
import delegate.IntPreference
import delegate.LongPreference
import delegate.ObjectPreference
import delegate.StringPreference
import logging.ExceptionHelper
import store.PreferenceStore
import java.io.File
import java.util.concurrent.TimeUnit

object ReaderPreferences : PreferenceStore() {
    override val preferences: SharedPreferences = ViewerUtils.getPreferences()

    /**
     * Each guide and tutorial flag below defaults to false until set.
     */
    var isPageControlTouchGuideNeeded by BooleanPreference(this, "should_show_page_control_guide", false)
    var isPageControlTouchGuideReminderNeeded by BooleanPreference(this, "should_remind_page_control_guide", false)
    var isReversePageControlTouchGuideReminderNeeded by BooleanPreference(this, "should_remind_reverse_page_control_guide", false)

    var isVolumeKeyPressed by BooleanPreference(this, "volume_key_pressed_since_tutorial_added", false)

    var isPagingKeyGuideNeeded by BooleanPreference(this, "paging_key_guide_needed", false)
    var isTtsNoticeDismissed by BooleanPreference(this, "tts_notice_dismissed", false)
    var isReversePagingKeyGuideNeeded by BooleanPreference(this, "reverse_paging_key_guide_needed", false)

    var isEpubScrollGuideNeeded by BooleanPreference(this, "should_show_epub_scroll_guide", false)

    /**
     * Sorting types are stored as SortingType ordinals, defaulting to CHAPTER, so reordering that
     * enum would change what stored numbers mean.
     */
    var lastTextReadingNoteSortingType by IntPreference(this, "last_text_reading_note_sorting_type", SortingType.CHAPTER.ordinal)
    var lastComicReadingNoteSortingType by IntPreference(this, "last_comic_reading_note_sorting_type", SortingType.CHAPTER.ordinal)

    var defaultHighlightColor by IntPreference(this, "default_highlight_color")

    var lastUsedSearchType by IntPreference(this, "last_used_search_type")

    /**
     * Both sync settings default to true, so sync is on until turned off.
     */
    var isReadingProgressSyncEnabled by BooleanPreference(this, "lastpage_synchronize", true)
    var isReadingNoteSyncEnabled by BooleanPreference(this, "readingnote_synchronize", true)

    var isHidingSoftKeyEnabled by BooleanPreference(this, "hide_softkey", false)

    /**
     * Stored as an object of the given class, with a new RecentShareImageSettings as its default.
     */
    var recentShareImageSettings by ObjectPreference(
        this, "recent_share_image_settings", ShareViewModel.RecentShareImageSettings::class.java,
        ShareViewModel.RecentShareImageSettings()
    )

    /**
     * Milliseconds since the epoch. With the default 0, isAppStoreRatingDue is true at once, since
     * now minus 0 exceeds 180 days.
     */
    var appStoreRatingDerivationLastShownTimestamp: Long by LongPreference(this, "google_play_rating_derivation_last_shown_timestamp", 0L)
    var isPhoneStatePermissionsSystemDialogRejected by BooleanPreference(this, "phone_state_permissions_system_dialog_rejected", false)

    var isAppPushEnabled by BooleanPreference(this, "receive_push", true)

    var isAllowCaptureAndRecording by BooleanPreference(this, "is_allow_capture_and_recording", false)

    /**
     * Before reading the map, a single stored font is migrated. The old name key is removed first,
     * so this runs at most once. If a uuid is also stored, the font file is renamed from its name
     * to the uuid. A successful rename saves and returns just {uuid: name}, replacing any stored
     * map. A failed rename drops the uuid key and falls through. The map is then parsed from JSON,
     * and a syntax error is logged and gives null.
     */
    fun loadCustomFontMap() : Map<String, String>? {
        val fontName = preferences.getString("custom_font_name", null) // 저장된 폰트 파일의 이름
        if (fontName != null) {
            val editor = preferences.edit()
            editor.remove("custom_font_name")
            editor.apply()

            val fontUuid = preferences.getString("custom_font_uuid", null)
            if (fontUuid != null) {
                val directory = FontManager.customFontDir
                val filePath = File(directory, fontName)
                val newFilePath = File(directory, fontUuid)

                if (filePath.renameTo(newFilePath)) {
                    val map = mapOf(fontUuid to fontName)
                    saveCustomFontMap(map)
                    return map
                } else {
                    val editor = preferences.edit()
                    editor.remove("custom_font_uuid")
                    editor.apply()
                }
            }
        }

        val customFontMapString = preferences.getString("custom_font_map", null)
        if (customFontMapString != null) {
            return try {
                // The cast is unchecked, so values are taken as strings without a per-entry check.
                Gson().fromJson(customFontMapString, Map::class.java) as Map<String, String>
            } catch(e: JsonSyntaxException) {
                ExceptionHelper.logE(e, javaClass)
                null
            }
        }
        return null
    }

    /**
     * A null map passes null to putString, which removes the key.
     */
    fun saveCustomFontMap(map: Map<String, String>?) {
        val editor = preferences.edit()
        editor.putString("custom_font_map", map?.let { Gson().toJson(it).toString() })
        editor.apply()
    }

    /**
     * Keys are epoch-millisecond timestamps as strings, with counts as values, and entries older
     * than one day (86,400,000 ms) are dropped. With now at 100,000,000, the cutoff is 13,600,000,
     * so key "10000000" is dropped and "20000000" kept. Gson reads the numbers as Number, hence
     * toInt.
     */
    fun loadTodaySharedTextsMap() : LinkedHashMap<String, Int>? {
        val todaySharedTextsMapString = preferences.getString("today_shared_texts_map_key", null)
        if (todaySharedTextsMapString != null) {
            val unixTimeInMilliSecond = System.currentTimeMillis()
            try {
                val map = (Gson().fromJson(todaySharedTextsMapString, Map::class.java) as Map<String, Number>)
                val newMap = LinkedHashMap<String, Int>()
                for (entry in map.entries) {
                    if (entry.key.toLong() > unixTimeInMilliSecond - (1000 * 60 * 60 * 24)) {
                        newMap[entry.key] = entry.value.toInt()
                    }
                }

                // The pruned map is written back only when pruning removed something, so an
                // unchanged map costs no write.
                if (map.size != newMap.size) {
                    val editor = preferences.edit()
                    editor.putString("today_shared_texts_map_key", Gson().toJson(newMap))
                    editor.apply()
                }

                return newMap
            } catch(e: JsonSyntaxException) {
                return null
            }
        }
        return null
    }

    /**
     * 180 days is 15,552,000,000 ms. A gap of exactly that is not yet due, since the check is
     * strictly greater.
     */
    fun isAppStoreRatingDue(): Boolean {
        val currentTimestamp = System.currentTimeMillis()
        return currentTimestamp - appStoreRatingDerivationLastShownTimestamp > TimeUnit.DAYS.toMillis(180)
    }

    // The same settings under the names the readers use.

    var isTouchGuideEnabled: Boolean
        get() = isPageControlTouchGuideNeeded
        set(value) { isPageControlTouchGuideNeeded = value }

    /** The touch guide is shown once more after the first time. */
    var isInitialTouchGuideState: Boolean
        get() = isPageControlTouchGuideReminderNeeded
        set(value) { isPageControlTouchGuideReminderNeeded = value }

    /**
     * Uses the same key as isInitialTouchGuideState, so the two names always agree.
     */
    var remindPageControlGuide: Boolean
        get() = isPageControlTouchGuideReminderNeeded
        set(value) { isPageControlTouchGuideReminderNeeded = value }

    var remindReversePageControlGuide: Boolean
        get() = isReversePageControlTouchGuideReminderNeeded
        set(value) { isReversePageControlTouchGuideReminderNeeded = value }

    var showPageControlGuide: Boolean
        get() = isPageControlTouchGuideNeeded
        set(value) { isPageControlTouchGuideNeeded = value }

    var isKeyGuideEnabled: Boolean
        get() = isPagingKeyGuideNeeded
        set(value) { isPagingKeyGuideNeeded = value }

    var isReverseKeyGuideEnabled: Boolean
        get() = isReversePagingKeyGuideNeeded
        set(value) { isReversePagingKeyGuideNeeded = value }

    var isVolumeKeyTutorialSeen: Boolean
        get() = isVolumeKeyPressed
        set(value) { isVolumeKeyPressed = value }

    /**
     * The setter is renamed because both this property and isEpubScrollGuideNeeded would otherwise
     * compile to setEpubScrollGuideNeeded(boolean), a JVM signature clash.
     */
    @set:JvmName("setEpubScrollGuideNeededAlias")
    var epubScrollGuideNeeded: Boolean
        get() = isEpubScrollGuideNeeded
        set(value) { isEpubScrollGuideNeeded = value }

    val isScreenCaptureAllowed: Boolean get() = isAllowCaptureAndRecording

    val isReadingSyncEnabled: Boolean get() = isReadingProgressSyncEnabled

    val isProgressSyncEnabled: Boolean get() = isReadingProgressSyncEnabled

    val receivePush: Boolean get() = isAppPushEnabled

    /** The system bars stay shown unless the soft keys are to be hidden. */
    fun isSystemUiAlwaysVisible(): Boolean = !isHidingSoftKeyEnabled

    @JvmStatic
    fun getHighlightColorIndex(): Int = defaultHighlightColor

    @JvmStatic
    fun setHighlightColorIndex(index: Int) {
        defaultHighlightColor = index
    }

    /** The reading notes tab that was shown last. */
    var lastTabIndex by IntPreference(this, "last_reading_note_tab_index", 0)

    /**
     * The generated setter would be setLastAutoNextConfirmTime(long), clashing with the public
     * function below, so it is renamed. The property is private and is written here only through
     * that function.
     */
    @set:JvmName("putLastAutoNextConfirmTime")
    private var lastAutoNextConfirmTime by LongPreference(this, "last_auto_next_confirm_time", 0L)

    /** Opening the next book by itself is confirmed at most once a day. */
    fun isAutoNextConfirmRequired(): Boolean =
        System.currentTimeMillis() - lastAutoNextConfirmTime > TimeUnit.DAYS.toMillis(1)

    fun setLastAutoNextConfirmTime(time: Long) {
        lastAutoNextConfirmTime = time
    }

    /**
     * Every read reruns loadCustomFontMap, including the migration check and a fresh JSON parse.
     */
    val customFontMap: Map<String, String>? get() = loadCustomFontMap()

    /** Adds a font (uuid to file name) to the custom fonts. */
    fun addCustomFont(font: Pair<String, String>) {
        // Adding a uuid that is already present replaces its name. A missing or unreadable stored
        // map is treated as empty before the pair is added.
        saveCustomFontMap((loadCustomFontMap() ?: emptyMap()) + font)
    }

    /** The rating prompt is not shown before the time. */
    fun setNextReviewRequestTime(time: Long) {
        // Writes the key that isAppStoreRatingDue reads, so the prompt becomes due 180 days after
        // the given time.
        appStoreRatingDerivationLastShownTimestamp = time
    }
}
