/*
 * Kinds of message the detail view can show, such as NOT_FOUND_PLAYSTORE.
 */
package co.vellezo.offerwall.ui.base.detail

enum class MessageType {
    ALREADY_DONE,
    ALREADY_INSTALLED,
    NOT_FOUND_PLAYSTORE,
    EXCEED_TIME_CAP,
    CANCELED,
}
