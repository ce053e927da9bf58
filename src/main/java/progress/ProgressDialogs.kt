package progress

import android.content.Context
import app.support.AppUtils

// The app's progress dialog (AppUtils.showProgressDialog) under the names its files call here.
object ProgressDialogs {
    @JvmStatic
    fun show(context: Context, message: String?, style: Int) = AppUtils.showProgressDialog(context, message, style)
}

fun showProgressDialog(context: Context, message: String?, style: Int) = AppUtils.showProgressDialog(context, message, style)
