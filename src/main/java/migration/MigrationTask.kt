/*
 * Base for the migration tasks: shows a progress dialog before the work, hands it to d_2.y
 * afterwards, then runs onComplete. Subclasses supply getPreferenceKey as the key of the flag they
 * store.
 */
package migration

import app.support.AppUtils
import app.viewer.zoom.LoginNavigator
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.main.activity.SplashActivity

abstract class MigrationTask(val activity: SplashActivity) : BackgroundTask<Any?, Any?, Any?>() {
    /**
     * Null until onPreExecute stores the dialog returned by AppUtils.showProgressDialog.
     */
    var progressDialog: LoginNavigator? = null
    var onComplete: Runnable? = null

    abstract fun getPreferenceKey(): String

    override fun onPostExecute(result: Any?) {
        com.bumptech.glide.d_2.y(progressDialog)
        onComplete?.run()
    }

    final override fun onPreExecute() {
        progressDialog = AppUtils.showProgressDialog(
            activity,
            "데이터 최적화 중입니다...",
            48
        )
    }
}
