/*
 * One class serves unrelated jobs depending on which constructor built it and which method is
 * called. Built with a TabLayout, ViewPager2 and TabConfigurator, attach and populateTabs keep the
 * tab strip in step with the pager's adapter. Built empty, its four untyped fields are filled
 * elsewhere and recast by accept, b, processPointerEvent and cancelPointerEvents, each to
 * different types. The attached flag changes meaning with the caller: a one-time guard in attach,
 * a deferral switch in accept, an axis choice in b and a reentrancy lock around pointer
 * processing.
 */
package app.tabs

import events.ProcessedEvent

import androidx.collection.r_2
import androidx.compose.foundation.lazy.layout.A_2
import androidx.compose.foundation.lazy.layout.B_2
import androidx.compose.foundation.lazy.layout.D_2
import androidx.compose.foundation.lazy.layout.t_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.jalvinor.books.viewer.common.ActionCallback
import com.jalvinor.books.viewer.common.PendingAction
import com.jalvinor.books.viewer.common.StateEvent
import com.jalvinor.books.viewer.common.ViewerHost
import com.jalvinor.books.viewer.reader.Preconditions
import com.jalvinor.books.viewer.reader.epub.parser.NodeRegistry

import functions.ValueConsumer

import geometry.PackedValues

import io.reactivex.rxjava3.subjects.d_2
import io.sentry.a1_2

import producers.EventProducer

import services.ServiceRegistry

import kotlin.jvm.functions.Function1
import kotlin.math.min

class TabLayoutMediator : D_2,
    ValueConsumer {
    /**
     * In the tab role this becomes true only after attach has found an adapter, so a failed attach
     * can be called again.
     */
    @JvmField
    var attached = false

    @JvmField
    var adapter: Any? = null

    @JvmField
    var tabLayout: Any? = null

    @JvmField
    var viewPager: Any? = null

    @JvmField
    var tabConfigurator: Any? = null

    constructor(tabLayout: TabLayout, viewPager: ViewPager2, tabConfigurator: TabConfigurator) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        this.tabConfigurator = tabConfigurator
    }

    constructor()

    /**
     * The pager must already have an adapter. The callbacks and the adapter observer are
     * registered before the first populateTabs, and a second call throws instead of registering
     * them twice.
     */
    fun attach() {
        if (attached) {
            throw IllegalStateException("TabLayoutMediator is already attached")
        }
        val pager = viewPager as ViewPager2
        adapter = pager.adapter
        if (adapter == null) {
            throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        }
        attached = true
        val tabs = tabLayout as TabLayout
        pager.a(TabPageChangeCallback(tabs))
        tabs.a(PagerTabSelectedListener(pager, 1))
        val observer = AdapterChangeObserver(this, 0)
        (adapter as RecyclerView.Adapter<*>).registerAdapterDataObserver(observer)
        populateTabs()
        tabs.m(pager.currentItem, 0f, true, true, true)
    }

    /**
     * A PendingAction is built only for an event that is both successful and confirmed. If
     * attached is true it waits on the registry for the key, otherwise it runs at once. The
     * callback in viewPager and onComplete on tabConfigurator run for every event, whether it
     * succeeded or not.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        val event = t as StateEvent
        if (event.success && event.confirmed) {
            val deferred = attached
            val key = tabLayout as String
            val action = PendingAction(adapter as ViewerHost, deferred, key)
            if (deferred) {
                ServiceRegistry.instance().runWhenReady(key, ActionCallback(action, 0))
            } else {
                action.invoke()
            }
        }
        (viewPager as Function1<Boolean, Any?>).invoke(event.success)
        (tabConfigurator as d_2).onComplete()
    }

    /**
     * Measures item index for a staggered grid and wraps the result with its key, content type,
     * lane span and layout settings taken from the other fields.
     */
    override fun b(index: Int, lanes: Long): androidx.compose.foundation.lazy.staggeredgrid.m_2 {
        val itemProvider = tabLayout as androidx.compose.foundation.lazy.staggeredgrid.e_2
        val key = itemProvider.d(index)
        val contentType = itemProvider.b.l(index)
        val laneInfo = tabConfigurator as androidx.compose.foundation.lazy.staggeredgrid.q_2
        val sizes = laneInfo.b
        // Start lane in the high 32 bits, end lane in the low 32 bits
        val start = (lanes shr 32).toInt()
        val lane: Int
        if (start > -1) {
            lane = -1
        } else {
            lane = start
        }
        // The end lane is exclusive, so start 1 and end 3 give a span of 2.
        val span = (lanes and 0xffffffffL).toInt() - start
        var laneCount = 0 - lane
        if (span <= laneCount) {
            laneCount = span
        }
        val crossAxisSize: Int
        if (laneCount == 1) {
            crossAxisSize = sizes[lane]
        } else {
            // A multi-lane item spans from the first lane's offset to the far edge of the last
            // lane. For lanes at offsets 100 and 200, each 100 wide, that is 200 + 100 − 100 =
            // 200.
            val offsets = laneInfo.a
            val startOffset = offsets[lane]
            val endLane = lane + laneCount - 1
            crossAxisSize = offsets[endLane] + sizes[endLane] - startOffset
        }
        val childConstraints: Long
        // Here attached selects the axis. When true the width is fixed at crossAxisSize and the
        // height is unbounded. When false the height is fixed and the width is unbounded. A
        // negative size fails first through Preconditions.
        if (attached) {
            if (crossAxisSize < 0) {
                Preconditions.throwIllegalArgument("width($crossAxisSize) must be >= 0")
            }
            childConstraints = com.bumptech.glide.d_2.w(crossAxisSize, crossAxisSize, 0, Int.MAX_VALUE)
        } else {
            if (crossAxisSize < 0) {
                Preconditions.throwIllegalArgument("height($crossAxisSize) must be >= 0")
            }
            childConstraints = com.bumptech.glide.d_2.w(0, Int.MAX_VALUE, crossAxisSize, crossAxisSize)
        }
        val placeables: List<*> = ((viewPager as A_2) as B_2).a(index, childConstraints)
        val measureState = adapter as androidx.compose.foundation.lazy.staggeredgrid.i
        val reverseLayout = measureState.f
        val layoutDirection: t_2 = measureState.a.r
        val beforePadding = measureState.j
        val afterPadding = measureState.k
        val spacing = measureState.m
        return androidx.compose.foundation.lazy.staggeredgrid.m_2(
            index,
            key,
            placeables,
            reverseLayout,
            spacing,
            lane,
            laneCount,
            beforePadding,
            afterPadding,
            contentType,
            layoutDirection,
            childConstraints
        )
    }

    /**
     * Rebuilds every tab from scratch, one per adapter item, letting the configurator set each tab
     * up before it is added unselected. With no adapter the strip is simply left empty.
     */
    fun populateTabs() {
        val tabs = tabLayout as TabLayout
        tabs.j()
        val pagerAdapter = adapter as RecyclerView.Adapter<*>?
        if (pagerAdapter != null) {
            val itemCount = pagerAdapter.itemCount
            for (i in 0..<itemCount) {
                val tab: Tab = tabs.h()
                (tabConfigurator as TabConfigurator).configureTab(tab, i)
                tabs.b(tab, false)
            }

            // Make sure we reflect the currently set ViewPager item
            if (itemCount > 0) {
                val lastItem: Int = tabs.tabCount - 1
                // The pager's page is clamped to the last tab, so currentItem 5 with 3 items
                // selects tab 2. Selection is skipped when that tab is already selected.
                val currItem: Int = min((viewPager as ViewPager2).currentItem, lastItem)
                if (currItem != tabs.selectedTabPosition) {
                    tabs.k(tabs.g(currItem), true)
                }
            }
        }
    }

    /**
     * attached locks out reentry here: a nested call made while an event is being processed
     * returns 0 at once. The finally block releases the lock even if processing throws. The result
     * is a bit set where 1 means the tracker dispatched the event and 2 means a change was
     * consumed, so both together return 3.
     */
    fun processPointerEvent(event: a1_2, view: AndroidComposeView, isInBounds: Boolean): Int {
        val hitResult = adapter as androidx.compose.ui.node.p_2
        if (attached) {
            return 0
        }
        try {
            attached = true
            val processed: ProcessedEvent = (tabConfigurator as EventProducer).produce(event, view)
            val changes = processed.changes as r_2
            // Hover when no change is or was pressed
            var isHover = true
            for (i in 0 until changes.h()) {
                val change = changes.i(i) as androidx.compose.ui.input.pointer.n_2
                if (change.d || change.h) {
                    isHover = false
                    break
                }
            }
            val hitPathTracker = viewPager as com.google.common.reflect.x
            for (i in 0 until changes.h()) {
                val change = changes.i(i) as androidx.compose.ui.input.pointer.n_2
                // Each change that qualifies is hit-tested from the root. Its results go to the
                // tracker under change.a, and the shared hitResult is then cleared so the next
                // change starts from an empty list.
                if (isHover || androidx.compose.ui.input.pointer.l_2.a(change)) {
                    val isTouch = androidx.compose.ui.input.pointer.l_2.e(change.i, 1)
                    val root = tabLayout as androidx.compose.ui.node.B_2
                    root.y(change.c, adapter as androidx.compose.ui.node.p_2, isTouch, true)
                    if (!hitResult.isEmpty()) {
                        hitPathTracker.b(hitResult, change.a, androidx.compose.ui.input.pointer.l_2.a(change))
                        hitResult.clear()
                    }
                }
            }
            (hitPathTracker.c as NodeRegistry).prune()
            val dispatched = if (hitPathTracker.i(processed, isInBounds)) 1 else 0
            var consumed = 0
            // The consumed scan runs only when the event does not ask to skip it, and it stops at
            // the first change that qualifies.
            if (!processed.skipConsumedCheck) {
                for (i in 0 until changes.h()) {
                    val change = changes.i(i) as androidx.compose.ui.input.pointer.n_2
                    if (!PackedValues.areEqual(androidx.compose.ui.input.pointer.l_2.j(change, true), 0L) && change.b()) {
                        consumed = 2
                        break
                    }
                }
            }
            return consumed or dispatched
        } finally {
            attached = false
        }
    }

    /**
     * Nothing happens while processPointerEvent holds the lock. Otherwise pending changes are
     * cleared, each registered node is notified in order, and the node collection is emptied. The
     * size check keeps the do-while from reading an empty array.
     */
    fun cancelPointerEvents() {
        if (!attached) {
            ((tabConfigurator as EventProducer).pendingChanges as r_2).a()
            val hitPathTracker = viewPager as com.google.common.reflect.x
            val nodes = (hitPathTracker.c as NodeRegistry).nodes as androidx.compose.runtime.collection.d_2
            val size = nodes.c
            if (size > 0) {
                val items = nodes.a
                var i = 0
                do {
                    (items[i] as androidx.compose.ui.input.pointer.f_2).n()
                } while (++i < size)
            }
            ((hitPathTracker.c as NodeRegistry).nodes as androidx.compose.runtime.collection.d_2).h()
        }
    }
}
