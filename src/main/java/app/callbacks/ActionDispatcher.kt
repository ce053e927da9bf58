/*
 * Bundles many single-method callbacks into one class, and the constructor argument kind picks the
 * branch inside the methods that serve several registrations. Tab labelling, the unwrap in apply,
 * the identity float method, the Bounds intersection test and the positive-Long test all ignore
 * kind. accept, onCompleted, d and create switch on it, and each has a default branch for unlisted
 * values. create also shares one lazily built VersionRegistry across callers through a static
 * field.
 */
package app.callbacks

import actions.Action
import androidx.compose.ui.text.G_2

import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentManager
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import com.pspdfkit.document.checkpoint.PdfDocumentCheckpointer
import components.ComponentContainer
import components.Predicate
import components.Qualifier
import functions.BiPredicate
import functions.Consumer
import geometry.Bounds
import publishers.ParallelPublisher
import results.FetchResult
import tabs.Tab
import tabs.TabLabelProvider
import versions.VersionEntry
import versions.VersionPublisher
import versions.VersionRegistry

/**
 * Implements several callback interfaces at once; [kind] selects the behaviour
 * where one method serves more than one use.
 */
class ActionDispatcher(val kind: Int) : TabLabelProvider,
    Consumer, Predicate, BiPredicate, Action, FeatureManager.Callback,
    ParallelPublisher, androidx.compose.animation.core.w_2,
    androidx.compose.ui.graphics.colorspace.i, G_2 {

    /**
     * Gives Korean labels (all, highlighter, memo, bookmark) to tab positions 0 to 3. Any other
     * position throws IllegalArgumentException before setText runs, so adding a tab means adding a
     * case here.
     */
    override fun configureTab(tab: Tab, position: Int) {
        val s: String? = when (position) {
            0 -> "전체"
            1 -> "형광펜"
            2 -> "메모"
            3 -> "책갈피"
            else -> throw IllegalArgumentException()
        }

        tab.setText(s)
    }

    /**
     * Kinds 1 to 3 go to their own PdfDocumentCheckpointer handlers, and every other kind,
     * including 0, takes the else path. The cast throws if o is not the type its branch expects.
     */
    override fun accept(o: Any?) {
        when (kind) {
            1 -> PdfDocumentCheckpointer.a(o as Boolean)
            2 -> PdfDocumentCheckpointer.b(o as Throwable)
            3 -> PdfDocumentCheckpointer.g(o as Throwable)
            else -> PdfDocumentCheckpointer.c(o as Boolean)
        }
    }

    override fun apply(o: Any?): Any? {
        return (o as FetchResult).getValue()
    }

    override fun c(f: Float): Float = f

    /**
     * Kind 27 maps d through a power curve that has a linear part near zero, kind 26 applies the
     * inverse, and any other kind returns d unchanged. Both work on the absolute value and restore
     * the sign with copySign, so -0.5 gives minus the result for 0.5. Example for kind 27: 0.5 is
     * at or above 0.04045, so (0.9479*0.5+0.0521)^2.4 ≈ 0.526^2.4 ≈ 0.214.
     */
    override fun d(d: Double): Double {
        if (kind != 26) {
            return if (kind != 27) d else {
                var x = if (d < 0.0) -d else d
                x = if (x >= 0.04045) {
                    Math.pow(0.9478672985781991 * x + 0.05213270142180095, 2.4)
                } else {
                    x * 0.07739938080495357
                }
                Math.copySign(x, d)
            }
        }
        // Kind 26 undoes kind 27: 0.214 gives (0.214^0.4167 - 0.0521)/0.9479 ≈ (0.526 -
        // 0.0521)/0.9479 ≈ 0.5. Inputs below 0.0031308 take the linear segment instead.
        var x = if (d < 0.0) -d else d
        x =
            if (x >= 0.0031308049535603718) {
                (Math.pow(x, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
            } else {
                x / 0.07739938080495357
            }
        return Math.copySign(x, d)
    }

    override fun a(bounds: Bounds, other: Bounds): Boolean {
        return bounds.intersects(other)
    }

    /**
     * True only for a strictly positive Long, so zero and negative values give false. A null or
     * non-Long argument makes the cast throw.
     */
    override fun test(o: Any?): Boolean {
        val l = o as Long
        return l > 0L
    }

    override fun onCompleted(z: Boolean) {
        when (this.kind) {
            16 -> InstrumentManager.b(z)
            17 -> InstrumentManager.a(z)
            else -> InstrumentManager.c(z)
        }
    }

    /**
     * Kinds 5 and 8 delegate to the Firebase registrars. Any other kind builds a VersionPublisher
     * over every VersionEntry the container holds.
     */
    override fun create(p: ComponentContainer): Any {
        return when (this.kind) {
            5 -> FirebaseInstallationsRegistrar.a(p)

            8 -> FirebasePerfRegistrar.a(p)

            else -> {
                val entries = p.getAll(Qualifier.of(VersionEntry::class.java))
                var registry = VersionRegistry.instance
                // Double-checked creation: the second read inside the lock on the VersionRegistry
                // class keeps two threads from each installing a new instance.
                if (registry == null) {
                    val lock = VersionRegistry::class.java
                    synchronized(lock) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                VersionPublisher(entries, registry!!)
            }
        }
    }
}
