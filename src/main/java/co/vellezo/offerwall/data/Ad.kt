/*
 * Models one offerwall ad as read by Gson and prepares it for display and filtering. Text getters
 * pass stored strings through replaceMacro, replaceMacro2 or the companion replaceMacro. These
 * swap reward placeholders for the formatted reward amount, plus the name and unit of the reward
 * type found through rewardTypeId, and turn marked spans into font tags in the T1 theme colour.
 * Visibility runs from isVisible through isAvaialble to isFiltered, which checks OS version,
 * installed-package expression, de-targeted gender and age ranges in that order. Participation and
 * completion times are stored as strings and turned into epoch millis through adSimpleDataFormat
 * on each read.
 */
package co.vellezo.offerwall.data

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.Gender
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.OperatorTable
import co.vellezo.offerwall.utils.RewardTypeRegistry
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import net.objecthunter.exp4j.ExpressionBuilder
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

open class Ad {
    var id: Int = 0
    var tabId: Int = 0
    var titleBar: String? = null

    /**
     * field.let still passes a null title to replaceMacro, which returns "" for null or blank
     * text, so reading title never yields null.
     */
    var title: String? = null
        get() = field.let {
            replaceMacro(it)
        }
    var subtitle: String? = null
    /**
     * The getters of subtitle2, subtitle3 and subtitle4 never read their own fields; all three
     * derive from subtitle. subtitle2 expands with forGoalTitle set, subtitle3 expands normally
     * and subtitle4 goes through replaceMacro2.
     */
    var subtitle2: String? = null
        get() = replaceMacro(subtitle, true)
    var subtitle3: String? = null
        get() = replaceMacro(subtitle)
    var subtitle4: String? = null
        get() = replaceMacro2(subtitle)
    /**
     * Unlike title, a null field stays null here because of the safe call.
     */
    var callToAction: String? = null
        get() = field?.let {
            replaceMacro(it)
        }

    var reward: Int = 0
    var parsedRewardText: String? = null
        get() {
            return replaceMacro(rewardText, true)
        }
    var rewardText: String? = null
        get() = field.let {
            replaceMacro(it)
        }

    var iconImage: String? = null
    var thumbImage: String? = null
    var thumbOriginImage: String? = null
    var wideIconImage: String? = null
    var wideIconImageAlt: String? = null
    var deeplink: String? = null
    var viewUrl: String? = null
    var startAt: Date? = null // 광고 시작 시간

    /**
     * Each read of rewardType queries RewardTypeRegistry with rewardTypeId, so the result follows
     * the id and not any value assigned to rewardType.
     */
    var rewardTypeId:Int = -1
    var rewardType: RewardType? = null
        get() = RewardTypeRegistry.findRewardType(rewardTypeId)

    var completed: Int = 0
    var campaignId: Int = 0
    var adTypeCode: String? = null
    var tagIds = ArrayList<Int>()
    var disableAllList: String? = null
    /**
     * Gson reads this value through RandomPriorityAdapter, not its default float parsing.
     */
    @JsonAdapter(RandomPriorityAdapter::class) var priority: Float = 0f

    // 사용자 참여 성공 후 "광고 ID": "참여 가능 시간 (Date Format String)" 정보
    @SerializedName("next_participate_time") var nextParticipateStr: String? = null
    /**
     * The string is the stored form, serialized as next_participate_time, and the getter re-parses
     * it on each read. A null string, a null parse result or a parse exception all give 0. The
     * setter formats the value back into the string; if formatting throws, the string becomes null
     * and later reads give 0.
     */
    var nextParticipateAt: Long = 0
        get() {
            var ret: Long = 0
            try {
                nextParticipateStr?.let {
                    ret =  adSimpleDataFormat.parse(it)?.time ?: 0
                }
            } catch (e: Exception ) {}
            return ret
        }
        set(value) {
            field = value
            var str: String? = null
            try {
                str = adSimpleDataFormat.format(field)
            } catch (e: Exception) {}
            nextParticipateStr = str
        }

    // 사용자 참여 성공 후 "광고 ID": "Complete 콜백 시간" 정보
    @SerializedName("delay_complete_time") var delayCompleteStr: String? = null
    /**
     * Same string-backed pattern as nextParticipateAt, using delayCompleteStr
     * (delay_complete_time).
     */
    var delayCompleteAt: Long = 0
        get() {
            var ret: Long = 0
            try {
                delayCompleteStr?.let {
                    ret =  adSimpleDataFormat.parse(it)?.time ?: 0
                }
            } catch (e: Exception) {}
            return ret
        }
        set(value) {
            field = value
            var str: String? = null
            try {
                str = adSimpleDataFormat.format(field)
            } catch (e: Exception) {}
            delayCompleteStr = str
        }

    var progress: Progress? = null
    var timers: Timer? = null
    @SerializedName("filters") var filter: FiltersInfo? = null
    /**
     * Each read writes the expanded strings back into the stored ViewItemsInfo, so after the first
     * read that object holds expanded text and later reads expand it again.
     */
    @SerializedName("view_items") var viewItemsInfo: ViewItemsInfo? = null
        get() {
            return field?.run {
                title = replaceMacro(title)
                subtitle = replaceMacro(subtitle)
                callToAction = replaceMacro(callToAction)
                eventNotice = replaceMacro(eventNotice)
                noticeDetail = replaceMacro(noticeDetail)
                this
            }
        }
    /**
     * The integer under ad_status is the serialized status. The adStatus getter always decodes it
     * through AdStatus.fromValue, with unknown numbers giving NONE, and the setter keeps both in
     * step.
     */
    @SerializedName("ad_status") private var adStatusValue = AdStatus.NONE.value

    @SerializedName("ignore_serialized_ad_status") var adStatus: AdStatus = AdStatus.NONE
        get() = AdStatus.fromValue(adStatusValue)
        set(value) {
            field = value
            adStatusValue = value.value
        }

    @SerializedName("opt_out_option") var optOutOption: OptOutOption? = null
    var packageName: String? = ""
    @SerializedName("new_badge") private var newBadge: Int = 0
    var callToActionEnabled: Boolean = true
    /**
     * Defaults to EXTERNAL; when the JSON carries a value, Gson builds it through
     * LandingTypeDeserializer.
     */
    @JsonAdapter(LandingTypeDeserializer::class) val landingType: LandingType = LandingType.EXTERNAL

    var highlightBadge: AOHighlightBadge? = null
        private set

    var showStatus = 0

    /**
     * For example, reward 500 gives 500 while completed is 0 and 0 once completed is above 0.
     */
    val accumulableReward: Int
        get() = if (isCompleted) {
            0
        } else {
            reward
        }

    /**
     * Uses the gender and birth year held in VellezoInternal.params.
     */
    fun isVisible() : Boolean {
        return isVisible(VellezoInternal.params.gender, VellezoInternal.params.birthYear)
    }

    /**
     * With showStatus 0, an ad shows when it passes every filter or is already completed, so a
     * completed ad outside the age range still shows. With showStatus 1, only completed ads show.
     * Every other value falls through to false.
     */
    fun isVisible(gender: Gender = Gender.UNKNOWN, birthYear: Int) : Boolean {
        // showStatus == 0 일때만 오퍼 보여주기, 기존 조건에 따라 맞으면 설정
        if (showStatus == 0 && (isAvaialble(gender, birthYear) || isCompleted)) return true

        // 완료한 오퍼는 보여주기, 기존조건에 따라 맞으면 설정
        if (showStatus == 1 && isCompleted) return true

        if (showStatus == -1) {
            VellezoInternal
        }

        return false
    }

    /**
     * Fails only when detargetGenders is non-empty and contains gender.value; a null or empty
     * list, or an exception, passes.
     */
    private fun isPassedDeTargetGender(gender: Gender): Boolean {
        return try {
            val detargetGenders = filter?.detargetGenders
            if (detargetGenders != null && detargetGenders.size != 0) {
                if (detargetGenders.contains(gender.value)) {
                    return false
                }
            }
            true
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Age is the current calendar year minus birthYear, and both ends of each range count. Someone
     * born 30 years before the current year passes a 20 to 39 range but not 40 to 49. A missing or
     * empty list passes, but an exception fails.
     */
    private fun isPassedTargetAge(birthYear: Int): Boolean {
        return try {
            val targetAges = filter?.targetAges ?: emptyArray()
            if (targetAges.isNotEmpty()) {
                val age = Calendar.getInstance().get(Calendar.YEAR) - birthYear
                // passes when the age falls into any of the target ranges
                for (ta in targetAges) {
                    val from = ta.from
                    val to = ta.to
                    if (age <= to && from <= age) {
                        return true
                    }
                }
                return false
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null or blank minimum passes. Otherwise the host osVersion is asserted non-null with !!,
     * and the exception from a null value is not caught here, so it reaches isFiltered's caller.
     */
    private fun isPassedTargetOsVer(): Boolean {
        filter?.targetMinOsVer?.let { targetVersion ->
            if (!targetVersion.isBlank()) {
                val host = Version(VellezoInternal.params.osVersion!!)
                val compare = Version((targetVersion))
                return host >= compare
            }
        }
        return true
    }

    /**
     * Two ads match when their ids match, whatever their other fields, so contains and indexOf on
     * ad lists compare by id.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Ad && id == other.id
    }

    /**
     * Null or blank input gives "". Without a reward type, the name and unit fall back to
     * VellezoInternal.titleText and emptyText. getColor returns ARGB, so a value such as
     * "ff123456" loses its alpha digits and becomes "#123456". A missing context yields colour 0
     * and "#0", and an exception leaves the colour empty.
     */
    private fun replaceMacro(str: String?, forGoalTitle: Boolean = false): String {
        if (str == null || str.isBlank()) return ""
        val ad = this
        val rt = ad.rewardType
        val rewardName = if (rt != null) rt.name else VellezoInternal.titleText
        val rewardUnit = if (rt != null) rt.unit else VellezoInternal.emptyText

        var themeColor: String = ""
        try {
            themeColor = Integer.toHexString(VellezoInternal.getApplicationContext()?.getColor(R.color.T1) ?: 0)
            themeColor = if (themeColor.length > 6) "#${themeColor.substring(2, 8)}" else "#${themeColor}"
        } catch(e: Exception){}

        // With forGoalTitle, a trailing {REWARD_STR_MARK} is dropped before any expansion.
        var str2 = str
        if (forGoalTitle && str2.endsWith("{REWARD_STR_MARK}")) {
            // "{REWARD_STR_MARK}" is dropped only when it ends the string. If the key appears
            // elsewhere, it is left in place and expanded below.
            str2 = str2.removeSuffix("{REWARD_STR_MARK}") // removes {REWARD_STR_MARK} from the end
        }
        // the name is left out of the combined strings when it equals the unit
        val rewardPrefix = if (rewardName == rewardUnit) "" else rewardName

        // Amounts use %,d in the default locale. With name "Point", unit "P" and reward 12345,
        // rewardMark is a coloured "Point 12,345P" and rewardStr is the same text without the font
        // tag.
        var rewardMark = String.format("<font color='${themeColor}'>${rewardPrefix} %,d${rewardUnit}</font>", ad.reward)
        var rewardUnitMark = String.format("<font color='${themeColor}'>%,d${rewardUnit}</font>", ad.reward)
        var rewardMark2 = "<font color='${themeColor}'>"
        var rewardMark3 = "</font>"
        var reward = String.format("%,d", ad.reward)

        var rewardStr = String.format("$rewardPrefix %,d${rewardUnit}", ad.reward)
        var rewardUnitStr = String.format("%,d${rewardUnit}", ad.reward)

        var rewardNameStr = rewardName
        var rewardUnitOnly = rewardUnit
        // {UNIT} takes the reward name, while {REWARD_UNIT} takes the unit.
        var rewardOnly = rewardName

        var builder = StringBuilder(str2)

        val map = mapOf(
            "{REWARD_STR_MARK}" to rewardMark,
            "{REWARD_STR_UNIT_ONLY_MARK}" to rewardUnitMark,
            "{REWARD_STR}" to rewardStr,
            "{REWARD_STR_UNIT_ONLY}" to rewardUnitStr,
            "{REWARD}" to reward,
            "{REWARD_NAME}" to rewardNameStr,
            "{REWARD_UNIT}" to rewardUnitOnly,
            "{UNIT}" to rewardOnly,
            "<mark>" to rewardMark2,
            "</mark>" to rewardMark3,
        )

        // mapOf keeps insertion order, so keys are replaced in the listed order. After each
        // replacement the search resumes past the inserted value, so that text is not rescanned
        // for the same key.
        map.forEach { (key, value) ->
            var index: Int = builder.indexOf(key, 0)
            while (index != -1) {
                builder.replace(index, index + key.length, value)
                index = builder.indexOf(key, index + value.length) // index += value.length 도 가능
            }
        }
        return builder.toString()
    }

    /**
     * Differs from the private replaceMacro in several ways. Null gives "", but blank text returns
     * unchanged. {REWARD_STR_MARK} carries no name prefix. Each key is replaced with
     * String.replace, which replaces every occurrence.
     */
    fun replaceMacro2(str: String?, forGoalTitle: Boolean = false): String? {
        if (str == null) return ""
        val ad = this
        val rt = ad.rewardType
        var themeColor: String = ""

        try {
            themeColor = Integer.toHexString(VellezoInternal.getApplicationContext()?.getColor(R.color.T1) ?: 0)
            themeColor = if (themeColor.length > 6) "#${themeColor.substring(2, 8)}" else "#${themeColor}"
        } catch(e: Exception){}

        var str2 = str
        if (forGoalTitle && str2.endsWith("{REWARD_STR_MARK}")) {
            str2 = str2.removeSuffix("{REWARD_STR_MARK}")
        }

        var rewardName = VellezoInternal.titleText
        var rewardUnit = VellezoInternal.emptyText

        rt?.let {
            rewardName = rt.name
            rewardUnit = rt.unit
        }

        // The blank check comes after the suffix step, so blank input is returned as it came.
        if (str.isBlank()) return str2

        val rewardPrefix = if (rewardName != rewardUnit) rewardName else ""

        // With unit "P" and reward 12345, this yields a coloured "12,345P".
        str2 = str2.replace(
            "{REWARD_STR_MARK}",
            String.format("<font color='${themeColor}'>%,d${rewardUnit}</font>", ad.reward)
        )
        str2 = str2.replace(
            "{REWARD_STR_UNIT_ONLY_MARK}",
            "<font color='${themeColor}'>%,d${rewardUnit}</font>".format(ad.reward)
        )
        str2 = str2.replace("<mark>", "<font color='${themeColor}'>")
        str2 = str2.replace("</mark>", "</font>")

        str2 = str2.replace("{REWARD_STR}", "${rewardPrefix} %,d${rewardUnit}".format(ad.reward))
        str2 = str2.replace("{REWARD_STR_UNIT_ONLY}", "%,d${rewardUnit}".format(ad.reward))
        // The first <mark> pass has already replaced every occurrence, so this second pass finds
        // none unless an inserted reward name or unit carried the tag.
        str2 = str2.replace("<mark>", "<font color='${themeColor}'>")
        str2 = str2.replace("</mark>", "</font>")
        str2 = str2.replace("{REWARD}", String.format("%,d", ad.reward))

        str2 = str2.replace("{REWARD_NAME}", rewardName)
        str2 = str2.replace("{REWARD_UNIT}", rewardUnit)
        str2 = str2.replace("{UNIT}", rewardName)

        return str2
    }

    /**
     * The comparison ignores case, so "cpi" counts; a null code gives false.
     */
    val isCostPerInstall: Boolean get() {
        return adTypeCode?.let { it.uppercase() == "CPI" } ?: false
    }

    val isCompleted: Boolean get() {
        return completed > 0
    }

    fun isCallToActionEnabled(): Boolean {
        return callToActionEnabled
    }

    /**
     * Reports the same flag as isCallToActionEnabled.
     */
    val isAttendable: Boolean get() {
        return callToActionEnabled
    }

    fun isAvaialble(gender: Gender = Gender.UNKNOWN, birthYear: Int): Boolean {
        return !isFiltered(gender, birthYear)
    }

    /**
     * Checks run in order and the first failure marks the ad filtered. The OS check can throw
     * through its !! before the later checks run.
     */
    fun isFiltered(gender: Gender = Gender.UNKNOWN, birthYear: Int): Boolean {
        if (isPassedTargetOsVer() == false) return true
        if (isPassedTargetPackages() == false) return true
        if (isPassedDeTargetGender(gender) == false) return true
        if (isPassedTargetAge(birthYear) == false) return true

        return false
    }

    fun isNativeView(): Boolean {
        return viewUrl?.let {
            it.startsWith("vellezo://offerwall")
        } ?: false
    }

    /**
     * Only a newBadge of exactly 1 counts as new; setIsNew stores 1 or 0.
     */
    val isNew: Boolean get() {
        return newBadge == 1
    }
    fun setIsNew(bool: Boolean) {
        newBadge = if (bool) 1 else 0
    }

    /**
     * targetPackages is an exp4j expression whose {package.name} tokens become 1.0 or 0.0
     * depending on installation. The result is evaluated with OperatorTable's operators and passes
     * only when it equals 1.0 exactly; for example, "{com.a}" with com.a installed passes. Null or
     * blank passes, but a parse or evaluation error fails.
     */
    fun isPassedTargetPackages(): Boolean {
        filter?.targetPackages?.let { targetPackages ->
            if (targetPackages.isBlank()) return true
            // A token starts with a letter, digit or underscore inside the braces and may then
            // contain dots.
            val pattern = Pattern.compile("\\{[a-zA-Z0-9_]+([.a-zA-Z0-9_])*\\}")
            val matcher = pattern.matcher(targetPackages)

            var str = targetPackages

            return try {
                // every {package.name} becomes 1.0 when installed, 0.0 otherwise
                while (matcher.find()) {
                    val package_key = matcher.group()
                    val package_name = package_key.replace(oldValue = "{", "").replace("}", "")
                    val isInstalled = if (VellezoInternal.isPackageInstalled(package_name)) "1.0" else "0.0"
                    // String.replace swaps every occurrence of the token at once, so a repeated
                    // token found again later leaves nothing more to replace.
                    str = str.replace(package_key, isInstalled)
                }
                val eval = ExpressionBuilder(str).operator(*OperatorTable.operators).build().evaluate()
                if (eval == 1.0) {
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }
        }
        return true
    }

    fun showOnAllTab(): Boolean {
        // A null list or "0" shows the ad on the all tab, while "1" hides it. Non-numeric text
        // makes toInt throw NumberFormatException.
        return (disableAllList?.toInt() ?: 0) == 0
    }

    // sort type
    enum class SortType(val filterName: String, val value: Int) {
        RECOMMAND(value = 0, filterName = "추천순"),
        RECENT(value = 1, filterName = "최신순"),
        BIG(value = 2, filterName = "{REWARD_NAME}많은순"),
        SMALL(value = 3, filterName = "{REWARD_NAME}적은순");

        /**
         * Expands through the companion replaceMacro without an ad, so {REWARD_NAME} becomes the
         * name of the first registered reward type. That function returns non-null for non-null
         * input, so the !! does not fire for these labels.
         */
        val parsedName: String
            get() = Ad.replaceMacro(filterName)!!

        companion object {
            /**
             * Unknown values fall back to RECOMMAND.
             */
            fun fromValue(value: Int): SortType {
                return values().filter { it.value == value }.firstOrNull() ?: RECOMMAND
            }
        }
    }

    enum class AdStatus(var value: Int) {
        NONE(-1),
        NORMAL(0),
        EXCEED_TIME_CAP(1),
        END(2);

        companion object {
            /**
             * Unknown values fall back to NONE, which is also how adStatus decodes a missing
             * ad_status.
             */
            fun fromValue(value: Int): AdStatus {
                return values().filter { it.value == value }.firstOrNull() ?: NONE
            }
        }
    }

    companion object {
        /**
         * Uses the registry's first reward type, not the ad's own. Null input returns null and
         * blank input returns unchanged. With a null ad, %,d receives null and String.format
         * renders it as "null". There is no {REWARD} entry, so that key passes through unchanged.
         */
        fun replaceMacro(str: String?, ad: Ad? = null): String? {
            if (str == null) return str

            var themeColor: String = ""
            try {
                themeColor = Integer.toHexString(VellezoInternal.getApplicationContext()?.getColor(R.color.T1) ?: 0)
                themeColor = if (themeColor.length > 6) "#${themeColor.substring(2, 8)}" else "#${themeColor}"
            } catch(e: Exception){}

            var rewardName = VellezoInternal.titleText
            var rewardUnit = VellezoInternal.emptyText

            val rt = RewardTypeRegistry.getFirstRewardType()
            rt?.let {
                rewardName = rt.name
                rewardUnit = rt.unit
            }

            return if (!str.isBlank()) {
                var updatedStr = str
                // the name is left out of the combined strings when it equals the unit
                val rewardPrefix = if (rewardName == rewardUnit) "" else rewardName

                updatedStr = updatedStr.replace(
                    "{REWARD_STR_MARK}",
                    String.format(
                        "<font color='${themeColor}'>${rewardPrefix} %,d${rewardUnit}</font>",
                        ad?.reward
                    )
                )
                updatedStr = updatedStr.replace(
                    "{REWARD_STR_UNIT_ONLY_MARK}",
                    "<font color='${themeColor}'>%,d${rewardUnit}</font>".format(ad?.reward)
                )
                updatedStr = updatedStr.replace("<mark>", "<font color='${themeColor}'>")
                updatedStr = updatedStr.replace("</mark>", "</font>")

                updatedStr =
                    updatedStr.replace("{REWARD_STR}", "${rewardPrefix} %,d${rewardUnit}".format(ad?.reward))
                updatedStr =
                    updatedStr.replace("{REWARD_STR_UNIT_ONLY}", "%,d${rewardUnit}".format(ad?.reward))
                // The first <mark> pass has already replaced every occurrence, so this second pass
                // finds none unless an inserted reward name or unit carried the tag.
                updatedStr = updatedStr.replace("<mark>", "<font color='${themeColor}'>")
                updatedStr = updatedStr.replace("</mark>", "</font>")

                updatedStr = updatedStr.replace("{REWARD_NAME}", rewardName)
                updatedStr = updatedStr.replace("{REWARD_UNIT}", rewardUnit)
                updatedStr = updatedStr.replace("{UNIT}", rewardName)

                updatedStr
            } else {
                str
            }
        }
    }
}
