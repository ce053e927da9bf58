package util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    /** When the installed package [packageName] was last updated, or -1 when it is not installed. */
    @JvmStatic
    fun lookupPackage(context: Context, packageName: String): Long = try {
        context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}

/** The version code of the installed package [packageName], or -1 when it is not installed. */
fun getInstalledVersionCode(context: Context, packageName: String): Long = try {
    androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0))
} catch (e: PackageManager.NameNotFoundException) {
    -1L
}
