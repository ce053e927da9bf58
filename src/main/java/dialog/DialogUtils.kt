package dialog

import android.content.Context
import app.support.AppUtils

// The app's progress dialog (AppUtils.showProgressDialog) under the names its files call here.
object DialogUtils {
    @JvmStatic
    fun showProgress(context: Context, message: String?, style: Int) = AppUtils.showProgressDialog(context, message, style)

    @JvmStatic
    fun showProgressDialog(context: Context, message: String?, style: Int) = AppUtils.showProgressDialog(context, message, style)
}
