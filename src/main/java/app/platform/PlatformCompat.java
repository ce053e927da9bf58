/*
 * Static one-call wrappers around platform APIs: switching bar contrast enforcement off or on for
 * a window, creating a named RenderNode and a MediaSession, sizing a RenderNode from the origin,
 * and asking TextPaint for a cursor position. The RenderNode, contrast and text-cursor calls exist
 * only from API 29, so callers must gate them.
 */
package app.platform;

import android.content.Context;
import android.graphics.RenderNode;
import android.media.session.MediaSession;
import android.text.TextPaint;
import android.view.Window;

public abstract class PlatformCompat {
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void enforceNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }

    public static RenderNode createEdgeEffectNode() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static MediaSession createTtsMediaSession(Context context) {
        return new MediaSession(context, "tts_media_session", null);
    }

    public static void setNodePosition(RenderNode renderNode, int width, int height) {
        renderNode.setPosition(0, 0, width, height);
    }

    public static int getTextRunCursorChar(TextPaint textPaint, CharSequence charSequence, int i, int i2) {
        // The context runs from 0 to i, left-to-right, with i2 as the offset; the two cursor
        // helpers differ only in cursor option 0 versus 2.
        return textPaint.getTextRunCursor(charSequence, 0, i, false, i2, 0);
    }

    public static int getTextRunCursorCluster(TextPaint textPaint, CharSequence charSequence, int i, int i2) {
        return textPaint.getTextRunCursor(charSequence, 0, i, false, i2, 2);
    }
}
