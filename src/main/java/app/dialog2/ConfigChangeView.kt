/*
 * A blank view whose only job is to rebuild its owning dialog's views each time the device
 * configuration changes.
 */
package app.dialog2

import android.content.Context
import android.content.res.Configuration
import android.view.View

class ConfigChangeView(val dialog: DragHintDialog, context: Context) : View(context) {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        dialog.initViews()
    }

}
