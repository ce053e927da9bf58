package com.jalvinor.books.viewer.main.fragment

import android.animation.Animator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import autodispose2.autoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.main.CloseDrawersEvent
import com.jalvinor.books.viewer.main.HideLaunchScreenEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Covers the main screen with the launch screen until the front end reports that it has drawn
 * its first screen, then fades out and removes itself. When the app was opened to show a book,
 * the launch screen goes as soon as it is resumed.
 */
class LaunchScreenFragment(
    private val hostFragmentManager: FragmentManager? = null,
    private val isStartWithOpenUri: Boolean = false,
) : Fragment() {

    private var onHideListener: Consumer<Any>? = null

    private var hiding = false

    fun setOnHideListener(listener: Consumer<Any>) {
        onHideListener = listener
    }

    fun show(containerId: Int) {
        hostFragmentManager!!.beginTransaction()
            .add(containerId, this)
            .commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return FrameLayout(context).apply {
            setBackgroundColor(context.getColor(ViewUtils2.resolveAttribute(android.R.attr.colorBackground, context)))
            // Swallows touches so nothing below reacts while the launch screen is shown.
            isClickable = true
            addView(
                ImageView(context).apply { setImageDrawable(context.applicationInfo.loadIcon(context.packageManager)) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER),
            )
            setOnApplyWindowInsetsListener { view, insets -> applyNavigationBarInsets(this@LaunchScreenFragment, view, insets) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fallbackToDefaultSplash(this)
    }

    override fun onResume() {
        super.onResume()
        if (isStartWithOpenUri) {
            hideSplashWhenResumed(this)
        }
    }

    /** Waits for the front end's signal, then runs the hide action. */
    fun subscribeHideEvent(action: LaunchScreenHideAction) {
        RxBus.observe(HideLaunchScreenEvent::class.java, true)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .autoDispose(AndroidLifecycleScopeProvider.from(viewLifecycleOwner))
            .subscribe { action.run() }
    }

    /** The launch screen stays at least a moment, then waits for the front end. */
    fun startTitleMarketingHideTimer() {
        Completable.timer(MINIMUM_SHOWN_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(viewLifecycleOwner))
            .subscribe { subscribeHideEvent(LaunchScreenHideAction(this, LaunchScreenHideAction.FADE_OUT)) }
    }

    /** Fades the launch screen out; the animation's end removes the fragment. */
    fun fadeOut() {
        val view = view ?: return
        if (hiding) return
        hiding = true
        view.animate()
            .alpha(0f)
            .setDuration(FADE_OUT_MILLIS)
            .setListener(LaunchScreenAnimatorListener(this, 0))
    }

    fun removeFragment() {
        val manager = if (isAdded) parentFragmentManager else return
        manager.beginTransaction().remove(this).commitAllowingStateLoss()
        notifyHidden(this)
    }

    companion object {
        private const val MINIMUM_SHOWN_MILLIS = 500L
        private const val FADE_OUT_MILLIS = 300L

        @JvmStatic
        fun hideSplashWhenResumed(fragment: LaunchScreenFragment): Any {
            fragment.fadeOut()
            return Unit
        }

        @JvmStatic
        fun fallbackToDefaultSplash(fragment: LaunchScreenFragment): Any {
            fragment.startTitleMarketingHideTimer()
            return Unit
        }

        @JvmStatic
        fun invokeLoadFailure(callback: LaunchScreenCallback): Any? = callback.invoke()

        @JvmStatic
        fun invokeDrawFailure(callback: LaunchScreenCallback): Any? = callback.invoke()

        /** Keeps the launch screen's content above the navigation bar. */
        @JvmStatic
        fun applyNavigationBarInsets(fragment: LaunchScreenFragment, view: View, insets: WindowInsets): WindowInsets {
            view.updatePadding(bottom = insets.systemWindowInsetBottom)
            return insets
        }

        @JvmStatic
        fun notifyHidden(fragment: LaunchScreenFragment) {
            fragment.onHideListener?.accept(CloseDrawersEvent())
        }
    }
}
