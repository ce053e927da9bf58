package com.jalvinor.books.viewer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts screens of the app under Robolectric the way the system would. */
object AppLaunch {
    private const val SETTLE_MILLIS = 3000L

    /** The intent of the manifest's launcher activity. */
    fun launcherIntent(app: Application): Intent =
        checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher activity in the manifest" }

    /**
     * Starts the activity of [intent] and brings it to the front; while a screen hands over to
     * another screen of the app and finishes (as a launcher does), that screen is started in turn.
     * Returns the screen that stays.
     */
    fun start(app: Application, intent: Intent, log: (String) -> Unit = {}): Activity {
        var next: Intent? = intent
        var activity: Activity? = null
        var hops = 0
        while (next != null && hops++ < 5) {
            val cls = Class.forName(checkNotNull(next.component) { "not an explicit intent: $next" }.className)
            log("starting ${cls.name}")
            val screen = Robolectric.buildActivity(cls.asSubclass(Activity::class.java), next).setup().get()
            activity = screen
            // Work the screen hands to other threads may finish it a little later.
            val deadline = System.currentTimeMillis() + SETTLE_MILLIS
            do {
                shadowOf(Looper.getMainLooper()).idle()
                if (!screen.isFinishing) Thread.sleep(20)
            } while (!screen.isFinishing && System.currentTimeMillis() < deadline)
            val started = shadowOf(app).nextStartedActivity
            next = started?.takeIf { screen.isFinishing && it.component?.packageName == app.packageName }
        }
        return checkNotNull(activity)
    }

    /**
     * Starts the Facebook SDK's provider of the manifest, as the system starts it in the app's
     * process when the process starts (Robolectric starts no providers): it initialises the SDK
     * with the manifest's app id.
     */
    fun startFacebookInitProvider(app: Application) {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, app.packageName + ".FacebookInitProvider")
    }

    /** The texts shown in the view tree: texts of visible text views, else content descriptions. */
    fun visibleTexts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            val text = (view as? TextView)?.text?.toString()
            when {
                !text.isNullOrBlank() -> texts += text
                !view.contentDescription.isNullOrBlank() -> texts += "[${view.contentDescription}]"
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
