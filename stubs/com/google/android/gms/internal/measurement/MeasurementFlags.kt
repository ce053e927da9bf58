/*
 * Stand-in for play-services-measurement's internal flag registry, under the decompiled names by
 * which the app's merged callbacks (AppUtils, AssetCopier) read it; the served library names these
 * classes differently. Each holder's `b` supplies its flag set and each flag answers its default.
 */
package com.google.android.gms.internal.measurement

import java.util.function.Supplier

/** One flag of the measurement library with the value it has when nothing overrides it. */
class MeasurementFlag<T>(private val value: T) {
    /**
     * Returns the value passed to the constructor, the same on every call. The measurement
     * library's flags can instead take values from its server-side configuration. This stub never
     * reads any configuration, so each flag here keeps its default: false, 0 or null.
     */
    fun a(): T = value
}

interface a4_2
interface e3_2
interface k3_2
interface X2_2
interface U3
interface w3_2
interface v3_2
interface p3_2

class d4_2 : a4_2 {
    companion object {
        @JvmField val j = MeasurementFlag(false)
        @JvmField val d = MeasurementFlag(false)
    }
}

class n3_2 : k3_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
    }
}

class h3_2 : e3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
        @JvmField val b = MeasurementFlag(false)
    }
}

class W2_2 : X2_2 {
    companion object {
        @JvmField val B = MeasurementFlag(0L)
        @JvmField val M = MeasurementFlag(0L)
        @JvmField val P = MeasurementFlag(0L)
        @JvmField val S = MeasurementFlag(0L)
        @JvmField val W = MeasurementFlag(0L)
        @JvmField val Z = MeasurementFlag(0L)
        @JvmField val a0 = MeasurementFlag(0L)
        @JvmField val y = MeasurementFlag(0L)
        @JvmField val e0 = MeasurementFlag<String?>(null)
        @JvmField val j = MeasurementFlag<String?>(null)
    }
}

class X3 : U3 {
    companion object {
        @JvmField val b = MeasurementFlag(0L)
    }
}

class z3_2 : w3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

class u3_2 : v3_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
    }
}

class o3 : p3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
        @JvmField val b = MeasurementFlag(false)
    }
}

class j4_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
    }
}

class c3 {
    companion object {
        @JvmField val d = MeasurementFlag(false)
    }
}

class Y3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

class M3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object b4_2 { @JvmField val b = Supplier<Any> { d4_2() } }
object l3_2 { @JvmField val b = Supplier<Any> { n3_2() } }
object f3_2 { @JvmField val b = Supplier<Any> { h3_2() } }
object U2 { @JvmField val b = Supplier<Any> { W2_2() } }
object V3_2 { @JvmField val b = Supplier<Any> { X3() } }
object x3_2 { @JvmField val b = Supplier<Any> { z3_2() } }
object s3_2 { @JvmField val b = Supplier<Any> { u3_2() } }
object m3_2 { @JvmField val b = Supplier<Any> { o3() } }
object h4_2 { @JvmField val b = Supplier<Any> { j4_2() } }
object a3 { @JvmField val b = Supplier<Any> { c3() } }
object W3_2 { @JvmField val b = Supplier<Any> { Y3_2() } }
object K3_2 { @JvmField val b = Supplier<Any> { M3_2() } }
