// Stand-in for Material's dropdown end icon delegate of TextInputLayout (package-private in the library): what a tap on the icon does.
package app.textfield

fun interface TapTracker {
    fun handleTap()
}
