/*
 * Layout for choosing comic image quality, "recommended" or "original", with a marker panel shown
 * for the current choice. The comicQuality setter does all the display work, so every assignment,
 * including the first one in init, toggles the two panels. The two buttons and the chevron group
 * pass their clicks to PanelClickListener with codes 0, 1 and 2.
 */
package app.viewer.zoom

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.reader.ui.LandscapeAwareLayout
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.wrapWithTheme
import com.jalvinor.books.viewer.reader.ViewUtils

class ComicQualityView(context: Activity, comicQuality: String) :
    LandscapeAwareLayout(context) {

    /**
     * Any string other than the two known values hides both panels. The setter is private, so
     * outside code goes through selectRecommended or selectOriginal.
     */
    var comicQuality = "recommended"
        private set(value) {
            field = value
            recommendedPanel.visibility =
                if ("recommended" == this.comicQuality) View.VISIBLE else View.GONE
            originalPanel.visibility =
                if ("original" == this.comicQuality) View.VISIBLE else View.GONE
        }
    private val recommendedPanel: ImageView by ViewUtils.lazyFindView(R.id.recommended_panel, this)
    private val originalPanel: ImageView by ViewUtils.lazyFindView(R.id.original_panel, this)
    /**
     * Not read here; PanelClickListener flips it and recolours the chevron from its old value.
     */
    var expanded = true

    init {
        LayoutInflater.from(context.wrapWithTheme()).inflate(2131558540, this)
        // Must follow inflation, because the setter touches panels that are looked up lazily among
        // the inflated children.
        this.comicQuality = comicQuality
        findViewById<Button>(R.id.detail_panel__resolution__recommended).setOnClickListener(
            PanelClickListener(
                this, 0
            )
        )
        findViewById<Button>(R.id.detail_panel__resolution__original).setOnClickListener(
            PanelClickListener(
                this, 1
            )
        )
        findViewById<ViewGroup>(R.id.detail_panel__resolution__chevron_description_group).setOnClickListener(
            PanelClickListener(this, 2)
        )
    }

    fun selectRecommended() {
        comicQuality = "recommended"
    }

    fun selectOriginal() {
        comicQuality = "original"
    }
}
