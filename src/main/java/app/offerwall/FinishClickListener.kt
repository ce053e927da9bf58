/*
 * Click listener that finishes the activity it was given, whichever view was clicked.
 */
package app.offerwall

import android.view.View
import androidx.appcompat.app.AppCompatActivity

class FinishClickListener(val activity: AppCompatActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
