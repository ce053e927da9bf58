package overlay

import android.view.View

/** An overlay whose panel fades in and out. */
interface FadingOverlayPanel {
    val panelView: View
}
