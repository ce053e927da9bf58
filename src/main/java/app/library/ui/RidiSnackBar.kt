/*
 * A popup snack bar with a message and an optional action, which fades in when built and fades out
 * on dismiss. The constructor fills the content, starts the fade-in and starts a two-second timer
 * whose chain ends in ActionRunnable on the main thread. showAboveAnchor is the way to put it on
 * screen, since every inherited show method throws.
 */
package app.library.ui

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupWindow
import app.databinding.AbstractPairTextBinding
import app.animation.AnimationUpdateListener
import app.rx.UiSchedulers
import app.task.ActionRunnable
import app.ui.click.ClickDispatcher
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.reader.ViewUtils2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RidiSnackBar(
    context: Context,
    message: String,
    type: CustomSnackBar.Type,
    actionInfo: ActionInfo?
) : PopupWindow(context.resources.displayMetrics.widthPixels - ViewUtils2.dpToPx(context, 20).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) {

    val binding: AbstractPairTextBinding

    init {
        binding = AbstractPairTextBinding.inflate(LayoutInflater.from(context))
        contentView = binding.root
        binding.primaryText.apply {
            // With no ActionInfo, the action text is hidden and only the message shows.
            if (actionInfo == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = actionInfo.actionName
                setOnClickListener(ClickDispatcher(27, actionInfo, this@RidiSnackBar))
            }
        }
        binding.secondaryText.text = message
        animateAlpha(0f, 1f, false)

        // The timer runs on the computation scheduler, and observeOn moves the end of the chain
        // back to the main thread. The unbound scope ties the subscription to no lifecycle.
        Completable.timer(2_000L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .andThen(SnackBarTimeoutAction(this))
            .observeOn(UiSchedulers.mainThread())
            .to(AutoDispose.autoDisposable<Any>(ScopeProvider.UNBOUND))
            .subscribe(ActionRunnable(this, 26))
    }

    override fun showAsDropDown(anchor: View) {
        throw UnsupportedOperationException("use RidiSnackBar::show()")
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        throw UnsupportedOperationException("use RidiSnackBar::show()")
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        throw UnsupportedOperationException("use RidiSnackBar::show()")
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        throw UnsupportedOperationException("use RidiSnackBar::show()")
    }

    /**
     * Closing only starts a fade-out here. It passes shouldDismiss = true on to FadeOutListener
     * rather than closing the window.
     */
    override fun dismiss() {
        animateAlpha(1f, 0f, true)
    }

    /**
     * This calls PopupWindow's own dismiss directly and swallows any IllegalArgumentException it
     * throws.
     */
    fun dismissSafely() {
        try {
            super.dismiss()
        } catch (ignored: IllegalArgumentException) {
        }
    }

    /**
     * This calls the inherited showAtLocation and so bypasses the throwing override. y is the
     * display height less dpToPx(108): with 2400 px and 324 px, the top edge sits at 2076.
     */
    fun showAboveAnchor(parentView: View) {
        super.showAtLocation(parentView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, parentView.context.resources.displayMetrics.heightPixels - ViewUtils2.dpToPx(parentView.context, 108).toInt())
    }

    /**
     * Fades the whole popup over 150 ms, with updates going to AnimationUpdateListener.
     * FadeOutListener gets shouldDismiss: false for the fade-in from init and true for the
     * fade-out from dismiss.
     */
    fun animateAlpha(from: Float, to: Float, shouldDismiss: Boolean) {
        val animator = ValueAnimator.ofFloat(from, to)
        animator.apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 150
            addUpdateListener(AnimationUpdateListener(this@RidiSnackBar, 8))
            addListener(
                FadeOutListener(
                    shouldDismiss,
                    this@RidiSnackBar
                )
            )
        }
        animator.start()
    }
}

/** The snack bar under the name the app's dispatchers use. */
typealias AppSnackBar = RidiSnackBar

/** A snack bar for a library screen; no message shows an empty one, no type is INFO. */
fun LibrarySnackBar(context: Context, message: String?, type: CustomSnackBar.Type?, actionInfo: ActionInfo?): RidiSnackBar =
    RidiSnackBar(context, message.orEmpty(), type ?: CustomSnackBar.Type.INFO, actionInfo)
