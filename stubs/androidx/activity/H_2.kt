// Stand-in for the shrinker's name of AndroidX Activity's lambda back callback (the one
// addCallback makes): an enabled OnBackPressedCallback that runs the given function; b() handles a
// back press.
package androidx.activity

class H_2(private val onBackPressed: () -> Any?) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        onBackPressed()
    }

    fun b() = handleOnBackPressed()
}
