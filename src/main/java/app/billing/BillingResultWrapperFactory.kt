package app.billing

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/** Installed-package lookups. */
object BillingResultWrapperFactory {
    /** The version code of [packageName], or -1 when it is not installed. */
    @JvmStatic
    fun getPackageVersionCode(context: Context, packageName: String): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0))
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}
