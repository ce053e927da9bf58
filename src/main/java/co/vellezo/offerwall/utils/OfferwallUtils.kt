/*
 * Shared helpers for the offerwall UI: clipboard copy, JavaScript evaluation on the UI thread,
 * fragment replacement, custom action bar setup, dp conversion, typeface and corner styling, and
 * ViewPager2 page animation. setFragmentToolbar depends on setupActionBar, which installs the
 * ofw_toolbar view as the support action bar before the callback configures it.
 */
package co.vellezo.offerwall.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.ui.web.VellezoOfwWebFragment
import kotlin.jvm.internal.Ref

object OfferwallUtils {
    @JvmStatic
    fun copyToClipboard(context: Context, label: String, text: String, callback: (() -> Unit)? = null) {
        val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val strClip = ClipData.newPlainText(label, text)
        // setPrimaryClip runs before the optional callback, so the callback sees the text already
        // copied.
        myClipboard.setPrimaryClip(strClip)
        callback?.invoke()
    }

    //for run script on UI thread
    @JvmStatic
    fun runScript(view: WebView, script: String) {
        // evaluateJavascript has to run on the UI thread. Calls from other threads re-post
        // themselves through the view and re-enter on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                runScript(view, script)
            }
            return
        }
        view.evaluateJavascript(script, null)
    }

    fun replaceFragment(activity: BaseActivity, newFragment: BaseFragment, containerId: Int) {
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(containerId, newFragment)

        // commit() schedules the transaction asynchronously, so the new fragment is not attached
        // when this method returns.
        fragmentTransaction.commit()
    }

    fun setFragmentToolbar(fragment: VellezoOfwWebFragment, title: String,) {
        val activity = fragment.requireActivity()
        val appCompatActivity = (activity as? AppCompatActivity) ?: return
        // Both values are fixed locally, so the help button is always hidden and the click branch
        // below never runs.
        val isHelpVisible = false
        val onHelpClick: ((View) -> Unit)? = null
        setupActionBar(appCompatActivity) { actionBar ->
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)

            val view = appCompatActivity.layoutInflater.inflate(R.layout.ofw_header, null)

            val backBtn = view.findViewById<ImageButton>(R.id.ofw_header_back)
            backBtn.setOnClickListener { appCompatActivity.finish() }

            val helpBtn = view.findViewById<Button>(R.id.ofw_header_help)
            if (isHelpVisible) {
                helpBtn.visibility = View.VISIBLE
                helpBtn.setOnClickListener { clicked -> onHelpClick?.invoke(clicked) }
            } else {
                helpBtn.visibility = View.GONE
            }
            // In text button mode, the help button's drawables are removed and a fixed text label
            // is set.
            if (VellezoInternal.webViewParams.buttonType == ButtonType.Text) {
                helpBtn.setCompoundDrawables(null, null, null, null)
                helpBtn.text = "이용문의"
            }

            val titleText = view.findViewById<TextView>(R.id.ofw_header_title)
            titleText.text = title

            // ActionBar 설정
            appCompatActivity.supportActionBar?.apply {
                setCustomView(view, androidx.appcompat.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    fun setupActionBar(activity: AppCompatActivity, cb: ((actionBar: ActionBar) -> Unit)) {
        // The toolbar must be installed first, because supportActionBar reflects it. cb runs only
        // when supportActionBar is non-null afterwards.
        activity.setSupportActionBar(activity.findViewById<Toolbar>(R.id.ofw_toolbar))
        activity.supportActionBar?.apply {
            cb(this)
        }
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        // The result is truncated toward zero: 3 dp at density 2.75 gives 8.25, which becomes 8
        // px.
        return (dp * density).toInt()
    }
    fun setBoldTypeface(textView: TextView) {
        // Requests weight 600, non-italic, from the current family using the weight-based
        // Typeface.create overload, which exists only from API 28.
        textView.typeface = Typeface.create(textView.typeface, 600, false)
    }

    fun setRoundedCorners(imageView: AppCompatImageView, radiusDp: Int) {
        val radiusPx = dpToPx(radiusDp, imageView.context)

        // Clip ImageView to use rounded corners
        imageView.clipToOutline = true

        // Apply the rounded corner outline provider
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Reads the view's current size on each outline request, so the rounded rectangle
                // follows later resizes.
                outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, radiusPx.toFloat())
            }
        }
    }

    fun animatePageTo(
        viewPager: ViewPager2,
        targetPosition: Int
    ) {
        val accelerateInterpolator = AccelerateDecelerateInterpolator()
        // The total pixel distance to travel. Going from page 0 to page 2 on a 1080 px wide pager
        // animates 0 to 2160.
        val animator = ValueAnimator.ofInt(
            0, (targetPosition - viewPager.currentItem) * viewPager.width
        )
        val prevTranslationX = Ref.IntRef()
        animator.addUpdateListener {
            val currentTranslationX = it.animatedValue as Int

            // Fake drag to new target fragment according to animation value
            viewPager.fakeDragBy(-(currentTranslationX - prevTranslationX.element).toFloat())
            prevTranslationX.element = currentTranslationX
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Ending the fake drag lets the pager settle onto the nearest page.
                viewPager.endFakeDrag()
            }
        })
        animator.interpolator = accelerateInterpolator
        animator.duration = 500
        // beginFakeDrag must succeed before fakeDragBy calls have any effect, so it runs before
        // the animator starts.
        viewPager.beginFakeDrag()
        animator.start()
    }

    fun setItemClickAction(holder: RecyclerView.ViewHolder, onAction: ((item: Any?) -> Unit)) {
        // The holder itself is passed to onAction, not a bound item.
        holder.itemView.setOnClickListener { onAction(holder) }
    }
}
