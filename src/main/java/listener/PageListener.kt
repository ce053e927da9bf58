package listener

import android.content.Context

/** Carries the React context a preview reader view sends its page events through. */
class PageListener(val context: Context, val kind: Int)
