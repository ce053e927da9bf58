/*
 * Checks and requests runtime permissions one at a time, through the AndroidX compat helpers.
 */
package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks and requests; the result comes back to the activity's onRequestPermissionsResult. */
object PermissionHelper {

    /**
     * Gives false for a permission that was denied or never asked.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        // Returns at once; the answer arrives later with this requestCode, which tells the
        // activity's requests apart.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
