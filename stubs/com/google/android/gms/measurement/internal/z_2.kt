// Stand-in for play-services-measurement's internal value supplier under its decompiled name (the served library names it differently).
package com.google.android.gms.measurement.internal

interface z_2 {
    fun zza(): Any?
}
