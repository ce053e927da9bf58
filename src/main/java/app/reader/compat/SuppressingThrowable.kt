/*
 * Attaches a suppressed throwable, choosing by reported API level between the inherited
 * implementation and the platform method.
 */
package app.reader.compat

import android.os.Build
import errors.suppression.SuppressionBridge

// Below API 19 the base implementation is used; otherwise Throwable#addSuppressed is called directly
open class SuppressingThrowable() : SuppressionBridge(0) {

    @Suppress("UNUSED_PARAMETER")
    constructor(mode: Int) : this()

    final override fun addSuppressed(
        throwable: Throwable,
        suppressed: Throwable,
    ) {
        // A null sdkVersion counts as KitKat or later and takes the direct call.
        if (ApiLevel.sdkVersion != null && ApiLevel.sdkVersion!! < Build.VERSION_CODES.KITKAT) {
            super.addSuppressed(throwable, suppressed)
        } else {
            throwable.addSuppressed(suppressed)
        }
    }
}
