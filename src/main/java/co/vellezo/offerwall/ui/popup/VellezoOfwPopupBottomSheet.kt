/*
 * Shows the popups from the "popups" argument as a paged, looping bottom sheet that advances by
 * itself every three seconds. onCreateDialog installs the show listener, and onViewCreated binds
 * the pager, adapter and the two footer buttons. onResume starts auto-scrolling, onStop stops it,
 * and onDestroy disposes the container for good. A popup click opens its landing URL, dismisses
 * the sheet when an activity handles the intent, and sends a tracking event.
 */
package co.vellezo.offerwall.ui.popup

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import callbacks.PageChangeCallback
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.PopupEntity
import co.vellezo.offerwall.data.repo.TrackingRepository
import co.vellezo.offerwall.ui.base.detail.DetailFrom
import co.vellezo.offerwall.utils.RoundedOutlineProvider
import co.vellezo.offerwall.utils.OfferwallUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.schedulers.SchedulerRegistry
import java.util.concurrent.TimeUnit

class VellezoOfwPopupBottomSheet : BottomSheetDialogFragment() {

    private val trackingRepository: TrackingRepository by lazy {
        VellezoInternal.trackingRepository
    }
    /**
     * The intent comes from the SDK helper, with a plain ACTION_VIEW of the landing URL as the
     * fallback when the helper returns null. The sheet is dismissed only if startActivity
     * succeeds. If no activity can handle the intent, the stack trace is printed and the sheet
     * stays open. Tracking runs in both cases.
     */
    internal val popupAdapter = VellezoOfwPopupAdapter { popup, position ->
        val context = requireContext()
        val intent = OfwSdkUtils.createIntent(context, Uri.parse(popup.landingUrl))
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(popup.landingUrl))
        intent.putExtra("from", DetailFrom.POPUP.from)
        try {
            startActivity(intent)
            dismiss()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        trackingRepository.track(
            "ad_list",
            "popup_click",
            mapOf(
                "popup_id" to popup.id,
                "popup_priority" to popup.priority,
                "popup_position" to position
            )
        )
    }
    /**
     * Read once, on first access. The value is null when no arguments were set. From API 34 up,
     * the class-typed getter is used.
     */
    private val popups by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                it.getParcelableArrayList("popups", PopupEntity::class.java)
            } else {
                it.getParcelableArrayList<PopupEntity>("popups")
            }
        }
    }

    private val disposables = CompositeDisposable()
    /**
     * Emits every 3 s after a first 3 s delay on SchedulerRegistry.primary, delivered on the main
     * thread. Since interval is cold, each subscription starts its own timer.
     */
    private val autoScrollPublishSubject: Observable<Long> by lazy {
        Observable.interval(3L, 3L, TimeUnit.SECONDS, SchedulerRegistry.primary)
            .observeOn(AndroidSchedulers.mainThread())
    }

    private lateinit var pager: ViewPager2
    internal lateinit var pageText: AppCompatTextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(PopupSheetShowListener(dialog as BottomSheetDialog))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.vellezo_ofw_popup_bottom_sheet, container, false
    )

    /**
     * The same instance is registered in onViewCreated and unregistered in onDestroyView, so it
     * must stay in this field.
     */
    private val pageChangeCallback = PageChangeCallback(this@VellezoOfwPopupBottomSheet, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = view.findViewById(R.id.vellezo_view_pager2)
        pageText = view.findViewById(R.id.vellezo_ofw_popup_indicator2)

        view.context.let {
            // An 8 dp corner radius converted to pixels. clipToOutline clips the pages to the
            // rounded outline.
            val r = OfferwallUtils.dpToPx(8, it).toFloat()

            pager.clipToOutline = true
            pager.outlineProvider = RoundedOutlineProvider(r)
        }
        pager.registerOnPageChangeCallback(pageChangeCallback)

        pager.adapter = popupAdapter
        pager.offscreenPageLimit = 1
        popupAdapter.apply {
            submitList(popups)
            // start in the middle of the looping range so paging works in both directions
            val startItem = differ.currentList.size * 200
            // With 3 popups, the pager starts at item 600. With one popup or none, it starts at 0.
            pager.setCurrentItem(if (differ.currentList.size > 1) startItem else 0, false)
        }

        view.findViewById<AppCompatTextView>(R.id.vellezo_ofw_popup_dismiss_btn).setOnClickListener(
            PopupSheetClickListener(this@VellezoOfwPopupBottomSheet, 0) // 닫기
        )
        view.findViewById<AppCompatTextView>(R.id.vellezo_ofw_popup_today_dismiss_btn).setOnClickListener(
            PopupSheetClickListener(this@VellezoOfwPopupBottomSheet, 1) // 오늘 하루 열지 않기
        )
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. The size check in addAutoScroll stops a second timer from starting
        // while one is still held.
        addAutoScroll()
    }

    override fun onStop() {
        super.onStop()
        // clear disposes the running timer but leaves the container usable, so the next onResume
        // can subscribe again. After dispose in onDestroy, anything added is disposed at once.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onViewCreated.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    fun addAutoScroll() {
        // A non-empty container means a timer is already subscribed, so at most one runs at a
        // time. This holds only while the timer is the only thing ever added.
        if (disposables.size() > 0) return
        autoScrollPublishSubject.subscribe({
            // Wraps to page 0 when the next page would reach itemCount. For example, with
            // itemCount 10 and current item 9 the result is 0. Otherwise it is the current item +
            // 1.
            val nextPage = pager.currentItem + 1
            val page = if (nextPage >= popupAdapter.itemCount) 0 else nextPage
            OfferwallUtils.animatePageTo(pager, page)
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION).let(disposables::add)
    }
}
