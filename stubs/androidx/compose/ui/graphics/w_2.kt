// Stand-in for a Compose UI graphics holder of two long constants under its decompiled name; only AppUtils' unused getDefaultDuration/getMaxDuration read them, and nothing tells their values, so both are 0.
package androidx.compose.ui.graphics

object w_2 {
    @JvmField val b: Long = 0L
    @JvmField val i: Long = 0L
}
