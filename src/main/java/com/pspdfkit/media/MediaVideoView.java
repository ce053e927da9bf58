/*
 * Plays a video inside a view from a URL and an options string, and reports readiness or failure
 * to a MediaViewListener. start parses the settings, rewrites local URLs to asset content URIs and
 * sets the path. Once the player is prepared, onPrepared seeks to the configured offset and starts
 * playback after the seek when autoplay is set. setMediaViewListener must be called, because it is
 * what registers onPrepared and onError with the player; close stops playback and detaches the
 * controller.
 */
package com.pspdfkit.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

public class MediaVideoView extends VideoView implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaViewController {

    private MediaController mediaController;

    MediaViewListener listener;

    MediaLinkUtils.VideoSettings videoSettings;

    public MediaVideoView(Context context) {
        super(context);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Puts the video surface above the window so it draws over other content, and attaches the
     * playback controller that onPrepared later shows.
     */
    public void init(Context context) {
        setZOrderOnTop(true);

        mediaController = new MediaController(context);
        setMediaController(mediaController);
    }

    public void setMediaViewListener(final MediaViewListener listener) {
        this.listener = listener;
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    @Override
    public void start(String options, String url) {
        // Local videos are served from the app's assets through the content provider.
        if (url.startsWith("localhost/")) {
            // Example: "localhost/movie.mp4" becomes PROVIDER_CONTENT_URL + "movie.mp4", which
            // MediaAssetsContentProvider resolves to the asset "movie.mp4".
            url = MediaAssetsContentProvider.PROVIDER_CONTENT_URL + url.replace("localhost/", "");
        }

        try {
            // Errors from setVideoPath or from parsing the options are reported through
            // onContentError instead of being thrown to the caller. The options are parsed first,
            // so a video whose options fail is never prepared without its settings.
            videoSettings = MediaLinkUtils.getVideoSettingsFromOptions(options);
            setVideoPath(url);
        } catch (Exception e) {
            if (listener != null) {
                listener.onContentError();
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the width is capped at this dimension resource; the height VideoView measured
        // passes through unchanged.
        final int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pspdf__media_view_max_width);
        if (getMeasuredWidth() > maxWidth) {
            setMeasuredDimension(maxWidth, getMeasuredHeight());
        }
    }

    @Override
    public void close() {
        stopPlayback();
        setMediaController(null);
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Returning true marks the error as handled, so VideoView skips its own default error
        // handling; without a listener false is returned and that default applies.
        if (listener != null) {
            listener.onContentError();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onContentReady();
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_black));
        mediaController.show();

        // The offset is in seconds and is scaled to milliseconds, then clamped to the duration;
        // for example, an offset of 90 on a 60000 ms video seeks to 60000.
        mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), videoSettings.offset * 1000));
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(final MediaPlayer mp) {
                if (videoSettings.autoplay) {
                    start();
                }
            }
        });
    }
}
