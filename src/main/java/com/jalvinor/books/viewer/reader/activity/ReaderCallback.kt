/*
 * A function object whose integer i picks one reader action for the activity. Kinds 0 and 1 clamp
 * the next page number to the page count, 2 closes the reader, and 3 opens the store listing
 * before closing. Kind 4 captures the page, stamps a watermark on it and saves it, 5 sets the
 * progress dialog's message, and any other kind updates the dialog's progress. Kinds 17 and 18 use
 * an extra value supplied by the three-argument constructor.
 */
package com.jalvinor.books.viewer.reader.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.view.WindowInsets
import android.widget.Toast
import analytics.Analytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.openPlayStore
import com.jalvinor.books.viewer.reader.ViewUtils

class ReaderCallback(private val activity: BaseReaderActivity, private val i: Int) : (Any?) -> Any? {
    /**
     * Only the secondary constructor sets extra; through the primary constructor it stays null, so
     * kinds 17 and 18 must be built with the secondary one.
     */
    private var extra: Any? = null

    /**
     * The callbacks made with the kind first: 17 runs its action (first) once a progress pull
     * has ended, 18 opens its link (second) in the browser.
     */
    constructor(i: Int, first: Any?, second: Any?) : this((if (i == 17) second else first) as BaseReaderActivity, i) {
        // For kind 17 the arguments are swapped: second is the activity and first is the extra.
        // Every other kind takes first as the activity and second as the extra.
        extra = if (i == 17) first else second
    }

    override fun invoke(obj: Any?): Any? {
        val baseReaderActivity = this.activity
        if (i == 17) {
            @Suppress("UNCHECKED_CAST")
            (extra as () -> Any?).invoke()
            return Unit
        }
        if (i == 18) {
            baseReaderActivity.openInBrowser(extra as android.net.Uri)
            return Unit
        }
        if (i == 0) {
            // Returns the next page, one above the argument but capped at pageCount2. For example,
            // with 10 pages, 9 gives 10 and 10 also gives 10.
            return Math.min(baseReaderActivity.pageCount2, (obj as Int) + 1)
        } else if (i == 1) {
            return Math.min(baseReaderActivity.pageCount2, (obj as Int) + 1)
        } else if (i == 2) {
            baseReaderActivity.finish()
            return Unit
        } else if (i == 3) {
            openPlayStore(baseReaderActivity)
            baseReaderActivity.finish()
            return Unit
        } else if (i == 4) {
            // The event is logged before the capture, so it is recorded even when saving fails.
            Analytics.logEvent(baseReaderActivity.bookId2, "capture_page", baseReaderActivity.getAnalyticsParams())
            // Any exception thrown in the capture steps, including the explicit one at the end,
            // becomes a failed result and leads to the failure toast.
            val result = runCatching {
                val bitmap = baseReaderActivity.captureBitmap()
                if (bitmap != null) {
                    val inMultiWindowMode = baseReaderActivity.isInMultiWindowMode
                    // Navigation bar area is cut off from the captured page.
                    var rect: Rect? = when (inMultiWindowMode) {
                        false -> if (Build.VERSION.SDK_INT >= 30) {
                            val insets = baseReaderActivity.window.decorView.rootWindowInsets
                                .getInsets(WindowInsets.Type.navigationBars())
                            Rect(insets.left, insets.top, insets.right, insets.bottom)
                        } else {
                            null
                        }
                        true -> null
                    }
                    if (rect == null) {
                        rect = Rect(0, 0, 0, 0)
                    }
                    // The crop keeps the top-left origin and removes the combined horizontal
                    // insets from the right and the combined vertical insets from the bottom. For
                    // example, a 1080x2400 capture with a 132 px bottom inset becomes 1080x2268.
                    val createBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0,
                        bitmap.width - (rect.left + rect.right),
                        bitmap.height - (rect.top + rect.bottom)
                    )
                    if (createBitmap != null) {
                        val pageScale = baseReaderActivity.pageScale
                        val drawable = ViewUtils.getDrawable(R.drawable.watermark, baseReaderActivity)
                        // The watermark is drawn at its intrinsic size times pageScale; a scale
                        // that gives a zero width or height makes createBitmap throw, which ends
                        // in the failure toast.
                        val bitmap2 = Bitmap.createBitmap(
                            (drawable.intrinsicWidth * pageScale).toInt(),
                            (drawable.intrinsicHeight * pageScale).toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap2)
                        drawable.setBounds(0, 0, canvas.width, canvas.height)
                        drawable.draw(canvas)
                        val (bitmap3, bitmap4) = Pair(createBitmap, bitmap2)
                        val createBitmap2 = Bitmap.createBitmap(
                            bitmap3.width,
                            bitmap3.height,
                            bitmap3.config ?: Bitmap.Config.ARGB_8888
                        )
                        val scale = baseReaderActivity.pageScale
                        val canvas2 = Canvas(createBitmap2)
                        canvas2.drawBitmap(bitmap3, 0.0f, 0.0f, null)
                        // The watermark goes in the bottom-right corner, inset by 16 dp times
                        // pageScale on both axes. For example, a 1080 px page, a 200 px watermark
                        // and a 48 px inset put its left edge at 832.
                        val left = bitmap3.width - bitmap4.width
                        val margin = 16 * scale
                        canvas2.drawBitmap(
                            bitmap4,
                            (left - ViewUtils.dpToPx(baseReaderActivity, margin).toInt()).toFloat(),
                            (bitmap3.height - bitmap4.height - ViewUtils.dpToPx(baseReaderActivity, margin).toInt()).toFloat(),
                            Paint()
                        )
                        if (createBitmap2 != null) {
                            baseReaderActivity.saveScreenshot(createBitmap2)
                            return@runCatching
                        }
                    }
                }
                // Reached only when the capture, the crop or the composite yields null, because a
                // successful save leaves the block early.
                throw RuntimeException("Capture failed.")
            }
            if (result.isSuccess) {
                Toast.makeText(baseReaderActivity, "\uc2a4\ud06c\ub9b0\uc0f7\uc774 \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
            }
            if (result.exceptionOrNull() != null) {
                Toast.makeText(baseReaderActivity, "\uc2a4\ud06c\ub9b0\uc0f7\uc774 \uc800\uc7a5\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
            }
            return Unit
        } else if (i != 5) {
            // Any kind not matched above reports progress: a non-negative value becomes the
            // dialog's progress, and a negative value switches it to indeterminate. If there is no
            // dialog, nothing happens.
            val intValue = obj as Int
            if (intValue >= 0) {
                val progressDialog: ProgressDialog? = baseReaderActivity.progressDialog
                if (progressDialog != null) {
                    progressDialog.setProgress(intValue)
                }
            } else {
                val progressDialog2: ProgressDialog? = baseReaderActivity.progressDialog
                if (progressDialog2 != null) {
                    progressDialog2.isIndeterminate = true
                }
            }
            return Unit
        } else {
            val sequence = obj as CharSequence?
            val alertDialog: AlertDialog? = baseReaderActivity.progressDialog
            if (alertDialog != null) {
                alertDialog.setMessage(sequence)
            }
            return Unit
        }
    }
}
