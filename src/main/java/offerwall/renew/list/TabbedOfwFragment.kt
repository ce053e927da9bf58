/*
 * Restyles the pager's tab bar after the base fragment has built its view and created tabBar. When
 * the host is an AppCompatActivity, it also installs a custom action bar. That bar has a finish
 * button and a visible settings button, which dispatches through this fragment.
 */
package offerwall.renew.list

import com.jalvinor.books.viewer.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBar
import app.click.DispatchClickListener
import app.offerwall.FinishClickListener
import co.vellezo.offerwall.ui.renew.RenewPagerFragment

class TabbedOfwFragment : RenewPagerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val originView = super.onCreateView(inflater, container, savedInstanceState)
        tabBar.customTabViewRedId = R.layout.ofw_clean_tab_item_view
        tabBar.showType = 2
        tabBar.MIN_HORITONTAL_MARGIN = 0
        tabBar.selectedBold = false
        tabBar.dividerShown = true

        // requireActivity throws IllegalStateException if the fragment is not attached.
        val activity = requireActivity()
        if (activity is AppCompatActivity) {
            // Inflated with no parent, so the view's size comes from the MATCH_PARENT params
            // passed to setCustomView.
            val view = layoutInflater.inflate(R.layout.ofw_custom_actionbar, null)
            // The !! throws NullPointerException if the layout lacks the finish or set button.
            view.findViewById<ImageButton>(R.id.ofw_finish_button)!!.setOnClickListener(
                    FinishClickListener(
                            activity,
                            1
                    ))
            view.findViewById<Button>(R.id.ofw_set_button)!!.apply {
                // The set button is forced visible whatever the layout declares.
                visibility = View.VISIBLE

                setOnClickListener(DispatchClickListener(
                        this@TabbedOfwFragment,
                        15
                ))

            }
            // If the activity has no support action bar, the inflated view is simply dropped.
            activity.supportActionBar?.let {
                it.setCustomView(view, ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        return originView
    }
}
