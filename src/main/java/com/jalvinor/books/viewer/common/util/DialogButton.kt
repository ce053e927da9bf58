package com.jalvinor.books.viewer.common.util

/**
 * A null action means the button does nothing beyond dismissing, when dismiss is set. The action
 * receives the dialog's chosen value: the input text, or the checked option's text.
 */
data class DialogButton(
    val text: String,
    val style: ButtonStyle,
    val handledClose: Boolean,
    val onClick: ((String) -> Any?)?
) {
    val dismissOnClick: Boolean get() = handledClose
}
