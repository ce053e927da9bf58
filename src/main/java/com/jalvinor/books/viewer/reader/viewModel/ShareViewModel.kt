/*
 * Holds the settings for a shared text image and derives drawing values from them. The settings
 * object comes from ReaderPreferences, and each field is copied into its own MutableLiveData so
 * that views can observe it. The computed getters read only the LiveData values, never settings,
 * and use !! on them, so those values must stay non-null. setSetting keeps the two copies in step
 * by writing each change to both.
 */
package com.jalvinor.books.viewer.reader.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel.DisplayType.*
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel.TextColor.*
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel.TextFont.*
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel.TextSize.*
import java.io.Serializable

class ShareViewModel : ViewModel() {

    enum class DisplayType { SQUARE, VERTICAL }
    enum class TextSize { SMALLER, SMALL, MEDIUM, LARGE }
    enum class TextFont { RIDI_BATANG, KOPUB_BATANG, NOTOSANS_LIGHT, NANUM_MYEONGJO }
    enum class TextColor { WHITE, BLACK }

    /*
     * 사용자 환경설정 ------------------------------------------------------------------------------------------
     */
    data class RecentShareImageSettings (
        var backgroundImageNumber: Int = 1,
        var customVerticalBackgroundImagePath: String? = null,
        var customSquareBackgroundImagePath: String? = null,
        var displayType: DisplayType = SQUARE,
        var textSize: TextSize = MEDIUM,
        var textFont: TextFont = RIDI_BATANG,
        var textColor: TextColor = WHITE,
        var lineBreak: Boolean = true
    ) : Serializable
    /**
     * The !! throws when the preferences hold null, so creating this ViewModel fails. setSetting
     * changes this object's fields in place.
     */
    val settings: RecentShareImageSettings = ReaderPreferences.recentShareImageSettings!!

    /*
     * LiveData -------------------------------------------------------------------------------------------------
     */
    val backgroundImageNumber = MutableLiveData(settings.backgroundImageNumber)
    val displayType = MutableLiveData(settings.displayType)
    val textSize = MutableLiveData(settings.textSize)
    val textFont = MutableLiveData(settings.textFont)
    val textColor = MutableLiveData(settings.textColor)
    val lineBreak = MutableLiveData(settings.lineBreak)

    val sourceLiveData by lazy {
        MutableLiveData<String>()
    }
    /**
     * Maps a source string to an image file name, so "abc" becomes "shared_abc.png". A null source
     * gives a null name.
     */
    val imageNameLiveData = sourceLiveData.map {
        if (it == null) null else "shared_$it.png"
    }

    /*
     * Helper ---------------------------------------------------------------------------------------------------
     *   - 화면 구성
     */
    var lastText: String? = null

    /**
     * Only SMALLER depends on the font: NOTOSANS_LIGHT gives 87 and every other font gives 85.
     */
    val fontSize: Int
        get() = when (textSize.value!!) {
            SMALLER -> if (textFont.value == NOTOSANS_LIGHT) 87 else 85
            SMALL -> 94
            MEDIUM -> 108
            LARGE -> 144
        }
    /**
     * Width is fontSize times a factor set by layout and size. VERTICAL with MEDIUM gives 108 * 11
     * = 1188, and SQUARE with LARGE gives 144 * 5 = 720.
     */
    val lineWidth: Int
        get() {
            val factor = when (displayType.value!!) {
                SQUARE -> when (textSize.value!!) {
                    SMALLER -> 9
                    SMALL -> 8
                    MEDIUM -> 7
                    LARGE -> 5
                }
                VERTICAL -> when (textSize.value!!) {
                    SMALLER -> 13
                    SMALL -> 12
                    MEDIUM -> 11
                    LARGE -> 8
                }
            }
            return fontSize * factor
        }

    val backgroundImageName: String
        get() {
            val displayTypeString = if (displayType.value == SQUARE) "square" else "vertical"
            // Numbers 1 to 6 use png; any other number, or null, uses jpg. SQUARE with number 3
            // gives "share_square_bg_3.png", and number 7 gives "share_square_bg_7.jpg".
            val extension = if (backgroundImageNumber.value in 1..6) "png" else "jpg"
            return "share_${displayTypeString}_bg_${backgroundImageNumber.value}.$extension"
        }

    /**
     * Builds a script call string in which the size is on a separate scale from fontSize and is
     * passed as a quoted string. For example, MEDIUM with KOPUB_BATANG gives
     * "setTextFontWithSize('kopubbatang','60')".
     */
    val textFontScript: String
        get() {
            val textFontStyle = when (textFont.value!!) {
                RIDI_BATANG -> "ridibatang"
                NOTOSANS_LIGHT -> "notosans_l"
                KOPUB_BATANG -> "kopubbatang"
                NANUM_MYEONGJO -> "nanummyeongjo"
            }
            // The local textSize hides the property, so the property is reached through this.
            val textSize = when (this.textSize.value!!) {
                SMALLER -> if (textFont.value == NOTOSANS_LIGHT) 49 else 47
                SMALL -> if (textFont.value == NOTOSANS_LIGHT) 55 else 52
                MEDIUM -> if (textFont.value == NOTOSANS_LIGHT) 64 else 60
                LARGE -> if (textFont.value == NOTOSANS_LIGHT) 84 else 80
            }

            return "setTextFontWithSize(\'$textFontStyle\',\'$textSize\')"
        }

    /*
     * Event 핸들링 ----------------------------------------------------------------------------------------------------
     */
    fun setSetting(value: Any) {
        // Each branch sets the LiveData first and then the stored setting. LiveData's value setter
        // must run on the main thread. An argument of any other type matches no branch and is
        // ignored.
        when (value) {
            is TextColor -> {
                textColor.value = value
                settings.textColor = value
            }
            is TextFont -> {
                textFont.value = value
                settings.textFont = value
            }
            is DisplayType -> {
                displayType.value = value
                settings.displayType = value
            }
            is TextSize -> {
                textSize.value = value
                settings.textSize = value
            }
        }
    }
}
