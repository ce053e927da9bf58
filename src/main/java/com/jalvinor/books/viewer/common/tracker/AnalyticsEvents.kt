/*
 * Builds the analytics events the native code reports, each as an AnalyticsEvent subclass whose
 * args is a WritableArray filled once, at construction, from the constructor values in a fixed
 * positional order. Book-related events start from the shared bookParams map, merge event-specific
 * keys with plus, and turn the result into a WritableMap that becomes the array's single element.
 * LogEvent is the general screen/action/target/params event, and its nested factory objects build
 * the common cases by fixing the screen name, action, target and key names. Only the theme factory
 * reads app state, taking AppPreferences and currentThemeName() at the moment the event is
 * created.
 */
package com.jalvinor.books.viewer.common.tracker

import androidx.annotation.Keep
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.jalvinor.books.viewer.bridge.util.pairsToWritableMap
import com.jalvinor.books.viewer.bridge.util.toWritableArray
import com.jalvinor.books.viewer.bridge.util.toWritableMap
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.currentThemeName

@Keep
object AnalyticsEvents {
    /**
     * Sends a two-element array, key first and value second; both must be non-null Strings.
     */
    class SetUserProperty(key: String, value: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(key, value).toWritableArray()
    }

    /**
     * Holds the same four values a LogEvent takes, but params is a plain nullable Kotlin map
     * rather than a WritableMap.
     */
    data class LogEventParams(
        val screenName: String,
        val action: String,
        val target: String,
        val params: Map<String, Any?>?
    )

    /**
     * The payload is the map from bookParams(book) plus isFree and itemEpisodeVolume. With plus, these
     * two keys replace any same-named keys already in that map.
     */
    class LogViewerReachLastPage(book: Book) : AnalyticsEvent() {
        /**
         * The array has exactly one element, the merged map, so every key of this event travels
         * inside that map rather than as separate positions.
         */
        override val args: WritableArray = arrayOf<Any?>(
            bookParams(book).plus(
                mapOf(
                    "isFree" to book.isFree,
                    "itemEpisodeVolume" to book.seriesVolume,
                )
            ).toWritableMap()
        ).toWritableArray()
    }

    /**
     * Adds only isFree to the map from bookParams(book); unlike the reach-last-page event, no volume is
     * sent.
     */
    class LogViewerSwipeLastPage(book: Book) : AnalyticsEvent() {
        /**
         * Built the same way as the reach-last-page payload: one merged map as the only array
         * element.
         */
        override val args: WritableArray = arrayOf<Any?>(
            bookParams(book).plus(
                mapOf(
                    "isFree" to book.isFree,
                )
            ).toWritableMap()
        ).toWritableArray()
    }

    /**
     * Adds the book's readingProgress at the moment the viewer terminates to the map from
     * bookParams(book).
     */
    class LogViewerTerminate(book: Book) : AnalyticsEvent() {
        /**
         * readingProgress is read from the book when this object is constructed, not when the
         * event is later sent.
         */
        override val args: WritableArray = arrayOf<Any?>(
            bookParams(book).plus(
                mapOf(
                    "readingProgress" to book.readingProgress,
                )
            ).toWritableMap()
        ).toWritableArray()
    }

    /**
     * The sign-up method string is the only element.
     */
    class LogSignUp(method: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(method).toWritableArray()
    }

    /**
     * The flag defaults to false, so callers that omit it always send false in the second
     * position.
     */
    class LogLogin(method: String, isLastLoginMethod: Boolean = false) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(
            method, isLastLoginMethod
        ).toWritableArray()
    }

    /**
     * The book format is mapped to a type label: the five known formats are sent by name, except
     * "comic", which becomes "comic_book"; for example "pdf" gives "pdf" and any other format
     * gives "unknown". "type" and "from" are added after the book keys and bookParams has neither
     * key, so both are simply appended.
     */
    open class LogViewContent(book: Book, from: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(
            bookParams(book).plus(
                mapOf(
                    "type" to when (book.format) {
                        "epub" -> "epub"
                        "bom" -> "bom"
                        "pdf" -> "pdf"
                        "webtoon" -> "webtoon"
                        "comic" -> "comic_book"
                        else -> "unknown"
                    },
                    "from" to from
                )
            ).toWritableMap()
        ).toWritableArray()
    }

    /**
     * Builds exactly the same args as LogViewContent; the two events differ only in their class.
     */
    class LogFreeViewContent(book: Book, from: String) : LogViewContent(book, from)

    /**
     * The JSON text is passed through as one string element and is not parsed or checked here.
     */
    class LogBeginCheckoutWithJson(json: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(json).toWritableArray()
    }

    class LogPurchaseWithJson(json: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(json).toWritableArray()
    }

    /**
     * Sends the product identifier followed by the fixed string "cash"; LogEarnMoney below builds
     * an identical array.
     */
    class LogBeginMoneyCheckout(productIdentifier: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(productIdentifier, "cash").toWritableArray()
    }

    class LogEarnMoney(productIdentifier: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(productIdentifier, "cash").toWritableArray()
    }

    /**
     * Overrides args with an explicitly empty array, while the foreground and background events
     * below do not override args at all.
     */
    class LogOpenFreeChargingStation : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>().toWritableArray()
    }

    class LogAppInForeground : AnalyticsEvent()
    class LogAppInBackground : AnalyticsEvent()

    class LogScreenView(screenName: String) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(screenName).toWritableArray()
    }

    /**
     * The caller's WritableMap is placed in the array as the second element after the screen name.
     */
    class LogPageView(screenName: String, params: WritableMap) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(screenName, params).toWritableArray()
    }

    /**
     * The general event that every factory below returns; its fields are positional constructor
     * arguments, so callers that pass them without names must keep this order.
     */
    class LogEvent(
        screenName: String,
        action: String,
        target: String,
        params: WritableMap
    ) : AnalyticsEvent() {
        /**
         * The array order is screenName, action, target, params, and a receiver reading by
         * position depends on it.
         */
        override val args: WritableArray =
            arrayOf<Any?>(screenName, action, target, params).toWritableArray()

        /**
         * Each factory fixes the action and target for one viewer interaction and names the params
         * keys; several of them also add "location" set to "last_page".
         */
        object ViewrEventFactory {
            // currentBookId is sent under "current_item_episode_id", and isPageMode under
            // "double_page_mode".
            fun viewRecommendList(
                screenName: String,
                title: String,
                type: String,
                currentBookId: String,
                isScrollMode: Boolean,
                isPageMode: Boolean,
            ) = LogEvent(
                screenName = screenName,
                action = "view",
                target = "recommend_list",
                params = pairsToWritableMap(
                    "title" to title,
                    "type" to type,
                    "current_item_episode_id" to currentBookId,
                    "scroll_mode" to isScrollMode,
                    "double_page_mode" to isPageMode,
                    "location" to "last_page"
                )
            )

            // The target is "section" while the recommendation list title goes in "section_title".
            fun swipeRecommendList(
                screenName: String,
                sectionTitle: String,
                currentBookId: String
            ) = LogEvent(
                screenName = screenName,
                action = "swipe",
                target = "section",
                params = pairsToWritableMap(
                    "section_title" to sectionTitle,
                    "item_episode_id" to currentBookId
                )
            )

            // Here the current book id is sent as "item_id", whereas the recommend-list events
            // send it as "current_item_episode_id".
            fun selectAuthorsContents(
                screenName: String,
                currentBookId: String,
                authorsId: String
            ) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "viewer_authors",
                params = pairsToWritableMap(
                    "item_id" to currentBookId,
                    "authors_id" to authorsId
                )
            )

            // These last-page factories use camelCase keys such as "itemId", while the banner and
            // recommendation factories use snake_case "item_id"; a receiver matching on key names
            // treats them as different keys.
            fun selectRating(screenName: String, itemId: String, rating: Int) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "rating",
                params = pairsToWritableMap(
                    "itemId" to itemId,
                    "rating" to rating,
                    "location" to "last_page"
                )
            )

            fun selectReview(screenName: String, itemId: String) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "review",
                params = pairsToWritableMap(
                    "itemId" to itemId,
                    "location" to "last_page"
                )
            )

            // The Boolean is sent under the generic key "enabled", the same key the notification
            // and interest toggles use, so those events are told apart only by target.
            fun toggleAuto(screenName: String, itemId: String, isAutoOrder: Boolean) = LogEvent(
                screenName = screenName,
                action = "toggle",
                target = "auto",
                params = pairsToWritableMap(
                    "itemId" to itemId,
                    "enabled" to isAutoOrder,
                    "location" to "last_page"
                )
            )

            fun toggleNotification(screenName: String, itemId: String, isSubscribed: Boolean) =
                LogEvent(
                    screenName = screenName,
                    action = "toggle",
                    target = "notification",
                    params = pairsToWritableMap(
                        "itemId" to itemId,
                        "enabled" to isSubscribed,
                        "location" to "last_page"
                    )
                )

            fun selectInterest(screenName: String, itemId: String, isInterestedItem: Boolean) =
                LogEvent(
                    screenName = screenName,
                    action = "select",
                    target = "interest",
                    params = pairsToWritableMap(
                        "itemId" to itemId,
                        "enabled" to isInterestedItem,
                        "location" to "last_page"
                    )
                )

            // Both the current item id and the chosen next item id are sent, under "itemId" and
            // "nextItemId".
            fun selectNext(screenName: String, itemId: String, nextItemId: String) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "next",
                params = pairsToWritableMap(
                    "itemId" to itemId,
                    "nextItemId" to nextItemId,
                    "location" to "last_page"
                )
            )

            // This factory and viewEventBanner build the same params and target and differ only in
            // action, "select" here and "view" there.
            fun selectViewerBanner(
                screenName: String,
                landingUrl: String,
                itemId: String,
                itemEpisodeId: String
            ) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "viewer_banner",
                params = pairsToWritableMap(
                    "landing_url" to landingUrl,
                    "item_id" to itemId,
                    "item_episode_id" to itemEpisodeId,
                )
            )

            fun viewEventBanner(
                screenName: String,
                landingUrl: String,
                itemId: String,
                itemEpisodeId: String
            ) = LogEvent(
                screenName = screenName,
                action = "view",
                target = "viewer_banner",
                params = pairsToWritableMap(
                    "landing_url" to landingUrl,
                    "item_id" to itemId,
                    "item_episode_id" to itemEpisodeId,
                )
            )

            // index is sent as an Int, and the scroll and page modes are sent as Booleans, not
            // strings.
            fun selectRecommendItem(
                screenName: String,
                itemId: String,
                itemName: String,
                index: Int,
                currentBookId: String,
                title: String,
                type: String,
                isScrollMode: Boolean,
                isPageMode: Boolean
            ) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "recommend_item",
                params = pairsToWritableMap(
                    "item_id" to itemId,
                    "item_name" to itemName,
                    "index" to index,
                    "current_item_episode_id" to currentBookId,
                    "title" to title,
                    "type" to type,
                    "scroll_mode" to isScrollMode,
                    "double_page_mode" to isPageMode,
                    "location" to "last_page"
                )
            )
        }

        /**
         * These factories hard-code their screen names, so callers pass only the popup or toast
         * kind and button values.
         */
        object AittsEventFactory {
            fun aittsSelectDownloadTooltip() = LogEvent(
                screenName = "epub_reader",
                action = "select",
                target = "toast",
                params = pairsToWritableMap("toast" to "ai_voice")
            )

            /**
             * type is optional; when it is null the params hold only "popup" and "button".
             */
            fun aittsPopupSelectButton(
                kind: String,
                button: String,
                type: String? = null
            ) = LogEvent(
                screenName = "epub_reader_popup",
                action = "select",
                target = "button",
                params = pairsToWritableMap("popup" to kind, "button" to button).apply {
                    // The key is added by apply on the new map before LogEvent is constructed, so
                    // it is already present when args is built.
                    type?.let { this.putString("type", it) }
                }
            )

            fun aittsPopupView(kind: String) = LogEvent(
                screenName = "epub_reader",
                action = "view",
                target = "popup",
                params = pairsToWritableMap("popup" to kind)
            )

            /**
             * download_time is included only when time is non-null; for example
             * aittsDownloadTooltipView("x") sends just {"toast": "x"}.
             */
            fun aittsDownloadTooltipView(kind: String, time: String? = null) = LogEvent(
                screenName = "epub_reader",
                action = "view",
                target = "toast",
                params = pairsToWritableMap("toast" to kind).apply {
                    time?.let { putString("download_time", it) }
                },
            )

            /**
             * The optional percent is sent under "download_rate", as a string rather than a
             * number.
             */
            fun aittsDownloadTooltipSelectButton(
                kind: String,
                button: String,
                percent: String? = null
            ): LogEvent = LogEvent(
                screenName = "epub_reader_toast",
                action = "select",
                target = "button",
                params = pairsToWritableMap("toast" to kind, "button" to button).apply {
                    percent?.let { putString("download_rate", it) }
                }
            )

            /**
             * The download time is required here, unlike the optional time in
             * aittsDownloadTooltipView.
             */
            fun aittsDownloadDone(downloadTime: String) = LogEvent(
                screenName = "epub_reader",
                action = "log",
                target = "download_ai_tts",
                params = pairsToWritableMap("download_time" to downloadTime)
            )

            /**
             * The button value is used twice: as the event target and as the "button" param.
             */
            fun aittsDeletePopupSelectButton(button: String) = LogEvent(
                screenName = "settings_popup",
                action = "select",
                target = button,
                params = pairsToWritableMap("popup" to "ai_voice_delete", "button" to button)
            )
        }

        object SettingPopupEventFactory {
            /**
             * Unlike the fixed screens of the factories above, the caller supplies the screen
             * name, so the same popup can be reported from different screens.
             */
            fun settingPopupSelectButton(
                screenName: String,
                popup: String,
                button: String,
            ) = LogEvent(
                screenName = screenName,
                action = "select",
                target = "button",
                params = pairsToWritableMap(
                    "popup" to popup,
                    "button" to button
                )
            )

            /**
             * Arguments are passed by position, in the constructor order screenName, action,
             * target, params.
             */
            fun settingPopupLeave(screenName: String, popup: String) = LogEvent(
                screenName, "leave", "", pairsToWritableMap("popup" to popup)
            )
        }

        object ReaderEventFactory {
            /**
             * The screen name is built from the book's format, for example format "epub" gives
             * "epub_reader", and the caller's map is converted to a WritableMap.
             */
            fun readingAction(target: String, book: Book, params: Map<String, *>) = LogEvent(
                screenName = "${book.format}_reader",
                action = "log",
                target = target,
                params = params.toWritableMap(),
            )

            /**
             * Both outputs are computed on every call, so a theme event always carries the current
             * system setting along with the viewer theme.
             */
            private fun getTheme(themeId: Int): WritableMap {
                // Only indices 0 through 7 are accepted; any other index throws
                // IllegalArgumentException, which propagates out of changeViewerTheme and
                // initialTheme.
                val bookTheme = when (themeId) {
                    0 -> "sepia"
                    1 -> "white"
                    2 -> "black"
                    3 -> "blackboard"
                    4 -> "paper"
                    5 -> "koreanPaper"
                    6 -> "iPhoneSepia"
                    7 -> "darkgray"
                    else -> throw IllegalArgumentException("No color theme for index=$themeId")
                }
                // With system theme mode on, the name comes from currentThemeName(); otherwise
                // themeIndex 0 gives "light", 1 gives "dark", and any other value falls back to
                // currentThemeName(). For example, themeId 2 with system mode off and themeIndex 1
                // yields {"viewer_theme": "black", "system_theme": "dark"}.
                val systemTheme = when {
                    AppPreferences.isSystemThemeMode -> currentThemeName()
                    else -> when (AppPreferences.themeIndex) {
                        0 -> "light"
                        1 -> "dark"
                        else -> currentThemeName()
                    }
                }
                return pairsToWritableMap(
                    "viewer_theme" to bookTheme,
                    "system_theme" to systemTheme
                )
            }

            /**
             * Shares its params with initialTheme; the two differ only in action, "change" versus
             * "open".
             */
            fun changeViewerTheme(theme: Int) = LogEvent(
                screenName = "viewer",
                action = "change",
                target = "theme",
                params = getTheme(theme)
            )

            fun initialTheme(theme: Int) = LogEvent(
                screenName = "viewer",
                action = "open",
                target = "theme",
                params = getTheme(theme)
            )

            /**
             * For a book in a series, item_id is the series id and item_episode_id is the book id.
             * For example, seriesId "s1" and bookId "b9" give item_id "s1" and item_episode_id
             * "b9", while a book with no series gives item_id "b9" and a null item_episode_id.
             */
            fun selectComment(book: Book): LogEvent {
                val itemId = book.seriesId ?: book.bookId
                val itemEpisodeId = if (book.seriesId == null) null else book.bookId
                return LogEvent(
                    screenName = "viewer",
                    action = "select",
                    target = "comment",
                    params = pairsToWritableMap(
                        Pair("item_id", itemId),
                        Pair("item_episode_id", itemEpisodeId)
                    )
                )
            }
        }
    }

    /**
     * Carries no screen name, so its array has three positions, action, target, params, unlike
     * LogEvent's four.
     */
    class DangerouslyLogEvent(
        action: String,
        target: String,
        params: WritableMap
    ) : AnalyticsEvent() {
        override val args: WritableArray = arrayOf<Any?>(action, target, params).toWritableArray()
    }
}

/** The parameters every book event carries. */
private fun bookParams(book: Book): Map<String, Any?> = mapOf(
    "itemId" to book.bookId,
    "itemName" to book.title,
    "itemCategory" to book.genre,
    "itemSeriesId" to book.seriesId,
)
