// Stand-in for the offerwall SDK: the style of the participate button.
package co.vellezo.offerwall

enum class ButtonType {
    Button,
    Text,
}
