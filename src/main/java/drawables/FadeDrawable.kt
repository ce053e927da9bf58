package drawables

import android.graphics.Paint

/** A drawable that fades: its paint's alpha follows [fadeProgress] (0 to 1). */
interface FadeDrawable {
    val paint: Paint
    var fadeProgress: Float
}
