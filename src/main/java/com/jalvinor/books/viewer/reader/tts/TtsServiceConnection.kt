/*
 * Singleton ServiceConnection that holds the bound TTS media player service. On connect, it either
 * keeps the service and sets isBound, or, when stopOnConnect is set, stops the service at once
 * without storing it; release unbinds, then tears down the media session before stopping the
 * service.
 */
package com.jalvinor.books.viewer.reader.tts

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.jalvinor.books.viewer.ViewerUtils

object TtsServiceConnection : ServiceConnection {
    var isBound = false
    var connecting = false
    var stopOnConnect = false
    var service: TTSMediaPlayerService? = null

    fun release() {
        // Returning early when not bound makes repeated calls do nothing.
        if (!isBound)
            return

        ViewerUtils.getInstance().unbindService(this)
        isBound = false

        service?.also {
            it.artwork = null

            it.mediaSession?.run {
                setCallback(null, null)
                isActive = false
                release()
            }
            it.mediaSession = null

            it.stoppedByUser = true
            it.stopSelf()
        }

        service = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        connecting = false

        if (stopOnConnect) {
            (binder as TTSBinder).service.also {
                it.stoppedByUser = true
                it.stopSelf()
            }
        } else {
            service = (binder as TTSBinder).service
            isBound = true
        }
    }

    /**
     * Called when the service's process goes away; only the local state is reset, and no unbind is
     * done.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        isBound = false
    }
}
