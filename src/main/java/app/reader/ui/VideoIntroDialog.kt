/*
 * In mode 1 the dialog plays an intro video on a transparent, undimmed window and closes on any
 * key; in other modes it behaves as a plain Dialog.
 */
package app.reader.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.VideoView
import com.jalvinor.books.viewer.R

/**
 * A null context throws NullPointerException at construction.
 */
class VideoIntroDialog(context : Context?, private val mode: Int) : Dialog(context!!) {
    override
    fun onCreate(savedInstanceState: Bundle?) = when(mode) {
        1 -> {
            super.onCreate(savedInstanceState)
            // This must come before setContentView, since window features cannot be requested
            // after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            setContentView(R.layout.layout_video_intro)
            window!!.attributes.dimAmount = 0f
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val video = findViewById<VideoView>(R.id.aitts_intro_video_view)
            video.visibility = View.VISIBLE
            // Loads the video from the app's raw resources through an android.resource URI built
            // from the package name and resource id.
            video.setVideoPath("android.resource://" + video.context.getPackageName() + "/" + R.raw.aitts_intro_video)
            video.setZOrderOnTop(true)
            // AUDIOFOCUS_NONE lets the video play without taking audio focus.
            video.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            video.setOnCompletionListener(VideoCompletionListener(this))
            video.start()
        }
        else -> super.onCreate(savedInstanceState)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent) = when(mode) {
        1 -> {
            // Any key, including back, dismisses the dialog and is reported as handled.
            dismiss()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }
}
