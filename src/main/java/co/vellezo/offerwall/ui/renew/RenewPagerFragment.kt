/*
 * Adds the renewed look to the list pager screen. Once the base view exists, it sets the tab bar
 * style and, when the host is an AppCompatActivity, puts a custom action bar view in place with a
 * close button and an optional tutorial button.
 */
package co.vellezo.offerwall.ui.renew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBar
import app.click.DispatchClickListener
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import app.offerwall.FinishClickListener

open class RenewPagerFragment : DefaultOfwListPagerFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        // These tab bar settings are applied after super.onCreateView, so tabBar is already set up
        // when they run.
        tabBar.showType = 1
        tabBar.MIN_HORITONTAL_MARGIN = 20
        tabBar.selectedBold = true

        val activity = requireActivity()
        // In hosts that are not AppCompatActivity, the action bar is left untouched.
        if (activity is AppCompatActivity) {
            val left = layoutInflater.inflate(R.layout.offerwall_actionbar_renew, null)
            left.findViewById<ImageButton>(R.id.close).setOnClickListener(FinishClickListener(activity, 3))
            val tutorial = left.findViewById<Button>(R.id.tutorial)

            // The tutorial button is optional in the action bar layout and is only made visible
            // and wired when it is present.
            if (tutorial != null) {
                tutorial.visibility = View.VISIBLE
                tutorial.setOnClickListener(DispatchClickListener(this, 22))
                // For the Text button type, the compound drawables are removed and a fixed text
                // label is shown in their place.
                if (VellezoInternal.webViewParams.buttonType == ButtonType.Text) {
                    tutorial.setCompoundDrawables(null, null, null, null)
                    tutorial.text = "이용문의"
                }
            }

            // The custom view is given MATCH_PARENT in both directions, so it fills the action
            // bar.
            activity.supportActionBar?.setCustomView(left, ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        }

        return root
    }
}
