/*
 * Shows the intent's error message in a dialog whose button finishes the activity through
 * VellezoDialogFinishListener. A null or blank message finishes it at once.
 */
package co.vellezo.offerwall.ui.activity

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.lazy.staggeredgrid.n_2

class VellezoDialogActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val errorMessage = intent.getStringExtra("ERROR_MESSAGE")
    if (errorMessage.isNullOrBlank()) {
      finish()
    } else {
      n_2(this).run {
        c = errorMessage

        val finishListener = VellezoDialogFinishListener(this@VellezoDialogActivity)
        d = "확인"
        f = finishListener
        a = false

        c().show()
      }
    }
  }

  /**
   * Passing 0 for both animation ids turns off the enter and exit transition animations.
   */
  override fun finish() {
    super.finish()
    @AnimRes
    val FIXED_TRANSITION = 0
    overridePendingTransition(FIXED_TRANSITION, FIXED_TRANSITION)
  }
}
