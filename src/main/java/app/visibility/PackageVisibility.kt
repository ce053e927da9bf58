package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.b0_2
import kotlin.reflect.jvm.internal.impl.descriptors.c0_2
import kotlin.reflect.jvm.internal.impl.descriptors.d0_2
import kotlin.reflect.jvm.internal.impl.descriptors.h0_2

class PackageVisibility private constructor(
    name: String?,
    isPublicAPI: Boolean
) : h0_2(
    name,
    isPublicAPI
) {
    /**
     * Returns 0 for the same visibility, 1 when compared with b0_2.c or c0_2.c, and -1 for
     * everything else.
     */
    override fun a(visibility: h0_2): Int? {
        return if (this === visibility) 0
        else if (visibility === b0_2.c || visibility === c0_2.c) 1
        else -1
    }

    override fun b(): String {
        return "public/*package*/"
    }

    override fun c(): h0_2 {
        return d0_2.c
    }

    companion object {
        /**
         * Single shared instance; the constructor is private, so identity comparison with === is
         * reliable.
         */
        val PACKAGE: PackageVisibility = PackageVisibility(
            "package", false
        )
    }
}
