/*
 * Restores and saves offerwall state around the activity lifecycle, and fits the screen to the
 * system bars. onSaveInstanceState writes the app id, user id and the cacheHelper class name under
 * fixed keys. onCreate reads those keys back after the theme and edge-to-edge setup, but only when
 * APP_ID is present. It re-creates missing state without replacing live state. onPostCreate pads
 * the content root by the system bar insets and can switch to light bars.
 */
package co.vellezo.offerwall.ui.base

import android.os.Bundle
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.graphics.Insets

import ofwmodule.OfwModuleSpec

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R


abstract class BaseActivity : AppCompatActivity() {
    val rootView by lazy { findViewById<View>(android.R.id.content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.Vellezo_Theme)
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // 세이브 인스턴스에 값이 있으면 우선해서 로드하기.
        if (savedInstanceState != null && savedInstanceState.containsKey("APP_ID")) {
            // Any failure while restoring is swallowed, and the activity goes on with whatever
            // state was set before it.
            try {
                val appIdFromBundle = savedInstanceState.getString("APP_ID")
                // Initializes only when no instance exists, so a live instance is never replaced
                // by saved values.
                if (VellezoInternal.getInstance() == null) {
                    VellezoInternal.initialize(applicationContext, appIdFromBundle)
                }

                val uid = savedInstanceState.getString("UID", null)
                uid?.let {
                    VellezoInternal.getParams().userId = it
                }

                val moduleClassName = savedInstanceState.getString("PUB_APP_MODULE_CLASS_NAME", null)
                // Rebuilt only when absent, by reflection; the named class needs a no-argument
                // constructor and must implement OfwModuleSpec.
                if (moduleClassName != null && VellezoInternal.cacheHelper == null) {
                    try {
                        VellezoInternal.cacheHelper = Class.forName(moduleClassName).getDeclaredConstructor().newInstance() as OfwModuleSpec?
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val rootView: View = rootView
        // Edge-to-edge lets content draw behind the bars, so the root is padded by their insets;
        // the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, insets: WindowInsetsCompat? ->
            val systemBars = insets!!.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Light status and navigation bars apply only when the web view params ask for them.
        if (VellezoInternal.webViewParams.lightSystemBars && getWindow() != null) {
            setLightBar()
        }
    }

    private fun setLightBar() {
        val window = window
        // The controller picks its implementation by API level.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true
    }

    /**
     * The keys written here must match the keys read in onCreate; final so subclasses cannot skip
     * saving.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        VellezoInternal.getParams().apply {
            outState.putString("APP_ID", appId)
            outState.putString("UID", userId)
        }

        if (VellezoInternal.cacheHelper != null) {
            // Only the class name is kept; onCreate builds a new instance through its no-argument
            // constructor.
            outState.putString("PUB_APP_MODULE_CLASS_NAME", VellezoInternal.cacheHelper!!.javaClass.getName())
        }

        super.onSaveInstanceState(outState)
    }

    abstract fun setupContent(config: Insets)

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
