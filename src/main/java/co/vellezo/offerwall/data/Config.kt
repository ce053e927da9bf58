/*
 * Immutable config entry whose name, value and type are all kept as strings.
 */
package co.vellezo.offerwall.data

data class Config(val name: String, val value: String, val type: String) {
}
