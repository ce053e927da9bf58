package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Y_2
import kotlin.reflect.jvm.internal.impl.descriptors.b0_2
import kotlin.reflect.jvm.internal.impl.descriptors.c0_2
import kotlin.reflect.jvm.internal.impl.descriptors.d0_2
import kotlin.reflect.jvm.internal.impl.descriptors.h0_2

public class ProtectedAndPackageVisibility private constructor(
    name: String,
    isPublicAPI: Boolean
) : h0_2(
    name,
    isPublicAPI
) {
    public override fun a(visibility: h0_2): Int? {
        // The 0 case uses == and so follows equals, while the null and 1 cases require those exact
        // instances through ===.
        return if (this == visibility) 0
        else if (visibility === Y_2.c) null
        else if (visibility === b0_2.c || visibility === c0_2.c) 1
        else -1
    }

    public override fun b(): String {
        return "protected/*protected and package*/"
    }

    public override fun c(): h0_2 {
        return d0_2.c
    }

    companion object {
        val PROTECTED_AND_PACKAGE: ProtectedAndPackageVisibility = ProtectedAndPackageVisibility(
            "protected_and_package", true
        )
    }
}
