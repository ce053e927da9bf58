/*
 * Hosts the offer list pager and acts on the launching intent before the list shows. onCreate sets
 * up the same custom action bar as the detail screen. It then handles at most one of three intent
 * shapes: a VIEW deep link forwarded through OfwSdkUtils, an error message shown in a dialog, or a
 * URL opened through VellezoInternal. After that it creates the pager fragment and a presenter
 * carrying the tab and tag slugs. onNewIntent repeats the error and URL branches for a running
 * instance, and onStop clears charging-station hooks when the activity is finishing.
 */
package co.vellezo.offerwall.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.lazy.staggeredgrid.n_2
import androidx.work.impl.model.h_2
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.OfwSdkUtils
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter
import co.vellezo.offerwall.ui.base.listpager.BaseListPagerFragment
import co.vellezo.offerwall.utils.OfferwallUtils
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.FreeChargingStation
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import androidx.core.graphics.Insets

class OfwListActivity : BaseActivity() {
  var actionBarView: View? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.VellezoTheme)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_list)

    OfferwallUtils.setupActionBar(this) {
      it.setDisplayShowCustomEnabled(true)
      it.setDisplayShowHomeEnabled(false)
      it.setDisplayShowTitleEnabled(false)
      actionBarView = this@OfwListActivity.layoutInflater.inflate(R.layout.view_actionbar_custom, null).apply {
        findViewById<ImageButton>(R.id.button_back)?.setOnClickListener(this@OfwListActivity.onBackClicked())
      }

      it.setCustomView(actionBarView, androidx.appcompat.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
      (actionBarView?.parent as Toolbar).apply {
        setContentInsetsAbsolute(0, 0)
        setPadding(0, 0, 0, 0)
      }
    }

    // The cached title is used only when getInstance is non-null. A null instance or a null title
    // falls back to the literal default.
    setActionBarTitle(VellezoInternal.getInstance()?.run {
      VellezoInternal.cacheHelper?.title
    } ?: "바로적립받기")

    // Passed to the fragment as prepareViewShowing. The error branch forces it to true.
    var isSplashShown = intent.getBooleanExtra("IS_SPLASH_SHOWN", false)
    try {
      // Branch order decides which path runs: a VIEW intent with data wins over any error or URL
      // extras on the same intent.
      if (intent.getData() != null &&
          intent.getAction() != null &&
          intent.getAction() == Intent.ACTION_VIEW
      ) {
        val uri = intent.getData()
        // uri was checked non-null just above. If createIntent returns null, nothing is started.
        val internalIntent: Intent? = OfwSdkUtils.createIntent(this, uri!!)

        internalIntent?.let { startActivity(internalIntent) }
      } else if (intent.hasExtra("ERROR_MESSAGE")) {
        val errorMessage = intent.getStringExtra("ERROR_MESSAGE") ?: ""
        n_2(this).run {
          c = errorMessage
          // No listener is set, so unlike VellezoDialogActivity, the button does not finish this
          // activity.
          val finishListener: DialogInterface.OnClickListener? = null
          d = "확인"
          f = finishListener

          c().show()
          isSplashShown = true
        }
      } else if (intent.hasExtra("EXTRA_VIEW_URL")) {
        val url = intent.getStringExtra("EXTRA_VIEW_URL")
        val detailTitle =
            if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra("EXTRA_DETAIL_TITLE") else ""
        if (url != null) {
          val workDao = VellezoInternal.workDao
          workDao.c = h_2.F()
          workDao.d = null
          workDao.e = null
          val ofw = VellezoInternal.getInstance()
          ofw?.let { VellezoInternal.openUrl(it, url) }
        }

        // Without the extra the activity stays. An explicit false finishes it after the URL is
        // handed off, though the rest of onCreate still runs.
        val keepParent =
            if (intent.hasExtra("EXTRA_KEEP_PARENT")) intent.getBooleanExtra("EXTRA_KEEP_PARENT", true) else true
        if (!keepParent) {
          finish()
        }
      }
    } catch (e: Exception) {
      // empty catch block
    }

    // Falls back to "all" both when the extra is absent and when it is present but null.
    val argTab = if (intent.hasExtra("EXTRA_TAB_SLUG"))
      intent.getStringExtra("EXTRA_TAB_SLUG") ?: "all" else "all"

    val argTag = intent.getStringExtra("EXTRA_TAG_SLUG")

    var detailFragment =
      supportFragmentManager.findFragmentById(R.id.content_view) as BaseListPagerFragment?
    if (detailFragment == null || savedInstanceState != null) {
      detailFragment =
          (VellezoInternal.cacheHelper?.tabbedFragmentClass ?: VellezoInternal.renewDetailClass)!!.newInstance() as BaseListPagerFragment
      OfferwallUtils.replaceFragment(this, detailFragment, R.id.content_view)
    }

    DefaultOfwListPagerPresenter(
        repository = VellezoInternal.adRepository,
        view = detailFragment,
        context = applicationContext
    ).let {
      it.tabSlug = argTab
      it.pendingSlug = argTag
      (detailFragment as DefaultOfwListPagerFragment).prepareViewShowing = isSplashShown
    }
  }

  /**
   * Only the error and URL branches are handled here. Deep links, keepParent and the splash flag
   * are not touched for an instance that is already running.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    try {
      if (intent.hasExtra("ERROR_MESSAGE")) {
        val errorMessage = intent.getStringExtra("ERROR_MESSAGE") ?: ""
        n_2(this).run {
          c = errorMessage
          val finishListener: DialogInterface.OnClickListener? = null
          d = "확인"
          f = finishListener

          c().show()
        }
      } else if (intent.hasExtra("EXTRA_VIEW_URL")) {
        val url = intent.getStringExtra("EXTRA_VIEW_URL")
        val detailTitle =
            if (intent.hasExtra("EXTRA_DETAIL_TITLE")) intent.getStringExtra("EXTRA_DETAIL_TITLE") else ""

        if (url != null) {
          val ofw = VellezoInternal.getInstance()
          ofw?.let { VellezoInternal.openUrl(it, url) }
        }
      }
    } catch (e: Exception) {
      // empty catch block
    }
  }

  /**
   * Runs again on each start, so a title cached after creation shows up when the user returns to
   * this screen.
   */
  override fun onStart() {
    super.onStart()

    setActionBarTitle(VellezoInternal.getInstance()?.run {
      VellezoInternal.cacheHelper?.title
    } ?: "바로적립받기")
  }

  override fun setupContent(insets: Insets) {
    findViewById<LinearLayout>(R.id.layout_ofw_list).setPadding(
        insets.left, insets.top, insets.right, insets.bottom
    )
  }

  /**
   * Exceptions are ignored. A missing custom view or title view leaves the bar unchanged.
   */
  fun setActionBarTitle(title: String) {
    try {
      supportActionBar?.customView
          ?.findViewById<TextView>(R.id.text_title)?.text = title
    } catch (ignored: Exception) {}
  }

  private fun OfwListActivity.onBackClicked() = View.OnClickListener {
    finish()
  }

  /**
   * isFinishing tells a real close apart from backgrounding. Cleanup and the close analytics event
   * happen only on exit, and only when viewerUtils is set.
   */
  override fun onStop() {
    super.onStop()
    if (isFinishing && VellezoInternal.viewerUtils != null) {
      FreeChargingStation.loginLauncher?.unregister()
      ViewerUtils.getInstance().unregisterActivityLifecycleCallbacks(FreeChargingStation.consentPolicyProvider)
      FreeChargingStation.loginLauncher = null
      RxBus.post(
          AnalyticsEvents.LogEvent(
              "free_charging", "select", "close",
              ReactBridgeUtils.pairsToWritableMap()
          )
      )
    }
  }
}
