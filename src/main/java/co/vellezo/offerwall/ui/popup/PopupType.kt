/*
 * Names the popup page kinds, and each ordinal serves as an adapter view type.
 */
package co.vellezo.offerwall.ui.popup

enum class PopupType { IMAGE, AD }
