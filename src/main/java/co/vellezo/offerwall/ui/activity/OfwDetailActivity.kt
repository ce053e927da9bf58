/*
 * Shows one offer's detail screen for the ad id in the launching intent. onCreate installs a
 * custom action bar whose back button finishes the activity, then reuses the fragment already in
 * the container or creates one from a configured class. A presenter then links the ad id,
 * repository and "from" extra to that fragment. setupContent applies window insets as padding on
 * the detail root.
 */
package co.vellezo.offerwall.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.ui.base.detail.DefaultOfwDetailPresenter
import co.vellezo.offerwall.ui.base.detail.OfwDetailView
import co.vellezo.offerwall.utils.OfferwallUtils
import androidx.core.graphics.Insets

class OfwDetailActivity : BaseActivity() {
  var actionBarView: View? = null
  /**
   * Lazy, so the lookup runs only after setContentView has inflated the layout.
   */
  private val detailRoot: View by lazy { findViewById<View>(R.id.layout_ofw_detail) }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.VellezoTheme)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_detail)

    // A missing extra gives 0, which is passed unchanged to the fragment arguments and the
    // presenter.
    val adId = intent.getIntExtra("AD_ID", 0)

    OfferwallUtils.setupActionBar(this) {
      it.setDisplayShowCustomEnabled(true)
      it.setDisplayShowHomeEnabled(false)
      it.setDisplayShowTitleEnabled(false)
      actionBarView = this@OfwDetailActivity.layoutInflater.inflate(R.layout.view_actionbar_custom, null).apply {
        findViewById<ImageButton>(R.id.button_back)?.setOnClickListener(this@OfwDetailActivity.onBackClicked())
      }

      it.setCustomView(actionBarView, androidx.appcompat.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
      (actionBarView?.parent as Toolbar).apply {
        setContentInsetsAbsolute(0, 0)
        setPadding(0, 0, 0, 0)
      }
    }

    // After a configuration change the fragment manager restores the earlier fragment, so a new
    // one is made only when none is found.
    var detailFragment = supportFragmentManager.findFragmentById(R.id.content_view) as OfwDetailView?
    if (detailFragment == null) {
      detailFragment =
          (VellezoInternal.cacheHelper?.detailFragmentClass ?: VellezoInternal.renewAdDetailClass)!!.newInstance() as OfwDetailView
      val args = Bundle().apply {
        putInt("AD_ID", adId)
      }
      detailFragment.arguments = args

      OfferwallUtils.replaceFragment(this, detailFragment, R.id.content_view)
    }

    val from = intent.getStringExtra("from")

    DefaultOfwDetailPresenter(
        adId = adId,
        adRepository = VellezoInternal.adRepository,
        view = detailFragment,
        context = applicationContext,
        source = from
    )
  }

  override fun setupContent(insets: Insets) {
    detailRoot.setPadding(insets.left, insets.top, insets.right, insets.bottom)
  }

  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  private fun OfwDetailActivity.onBackClicked() = View.OnClickListener {
    finish()
  }
}
