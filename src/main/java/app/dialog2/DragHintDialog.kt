/*
 * Shows a hint dialog with a fixed title, a fixed description, a looping video from a resource and
 * a button that dismisses it. Touches outside the dialog do not close it. onCreate removes the
 * title bar and then calls initViews. initViews sets the layout, adds a ConfigChangeView that
 * calls initViews again on every configuration change, sizes the window and starts the video.
 * Because setContentView replaces the whole hierarchy, each rebuild throws away the previous
 * views, listeners and playback and sets them up again.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils
import dimension.DimensionUtils

class DragHintDialog(context: Activity, val videoResId: Int, val videoSize: Size?) : Dialog(context) {

    val titleText = "드래그로 빠르게 선택"
    val descriptionText = "왼쪽에 체크박스를 드래그하면\n빠르게 선택할 수 있어요!"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, which initViews calls; requesting a window feature
        // after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)

        initViews()
    }

    fun initViews() {
        // Replacing the content here also drops the ConfigChangeView added on the previous pass,
        // so only one hook is active at a time.
        setContentView(R.layout.dialog_do_we_have_to_improve_effectiveness)

        // 설정 변경될때 마다 다시 그리도록 View를 삽입하여 event hook
        val configChangeView = ConfigChangeView(this, context)
        findViewById<FrameLayout>(R.id.dialog_view_group).addView(configChangeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes.apply {
            // Dialog width in dp, converted to pixels for the current density, so the width is
            // recomputed on each rebuild.
            val dialogWidth = 300
            width = DimensionUtils.toPixelSize(ViewUtils.dpToF(context, dialogWidth))
        }

        findViewById<TextView>(R.id.title).apply {
            text = titleText
            // A blank text hides the view entirely instead of leaving an empty gap.
            setVisibility(if(titleText.isBlank()) View.GONE else View.VISIBLE)
        }

        findViewById<TextView>(R.id.description).apply {
            text = descriptionText
            setVisibility(if(descriptionText.isBlank()) View.GONE else View.VISIBLE)
        }

        findViewById<TextView>(R.id.next).apply {
            setOnClickListener { dismiss() }
        }

        findViewById<VideoView>(R.id.video_view).apply {
            layoutParams.apply {
                // With no videoSize, both dimensions fall back to -1, which is
                // ViewGroup.LayoutParams.MATCH_PARENT.
                width = if(videoSize != null) DimensionUtils.toPixelSize(ViewUtils.dpToF(context, videoSize.width)) else -1
                height = if(videoSize != null) DimensionUtils.toPixelSize(ViewUtils.dpToF(context, videoSize.height)) else -1
            }
            // 0 is AudioManager.AUDIOFOCUS_NONE, so the video does not take audio focus and other
            // audio keeps playing.
            setAudioFocusRequest(0)
            setVideoPath("android.resource://" + context.packageName + "/" + videoResId)
            // Playback starts only once the media is prepared, and looping keeps the hint
            // replaying until the dialog is dismissed.
            setOnPreparedListener {
                it.isLooping = true
                it.start()
            }
            // VideoView is a SurfaceView; placing its surface above the window keeps the video
            // visible over the dialog's transparent background.
            setZOrderOnTop(true)
        }
    }

}
