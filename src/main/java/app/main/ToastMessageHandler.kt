/*
 * Shows a received message as an error toast for MainActivity, after handing the login navigator
 * to d_2.y. Every index value takes the same steps.
 */
package app.main

import app.viewer.zoom.LoginNavigator
import com.bumptech.glide.d_2
import com.jalvinor.books.viewer.main.activity.MainActivity

class ToastMessageHandler(
    private val dialog: LoginNavigator,
    private val activity: MainActivity,
    private val index: Int,
) : Function1<String, Unit> {
    override fun invoke(message: String) {
        when (index) {
            0 -> {
                d_2.y(dialog)
                MainActivity.showErrorToast(dialog, activity, message)
            }

            else -> {
                d_2.y(dialog)
                MainActivity.showErrorToast(dialog, activity, message)
            }
        }
    }
}
