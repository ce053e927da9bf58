package input;

import android.view.KeyEvent;

import com.jalvinor.books.viewer.reader.CommonReaderSettings;

/**
 * Tells the reader's paging keys apart: D-pad and page keys always page, the volume keys only when
 * volumeKeysEnabled() says so. A key counts on its press (ACTION_DOWN). The key setting decides the
 * direction: NORMAL keeps it, REVERSE swaps it, NEXT_ONLY turns every paging key into "next".
 */
public abstract class BaseKeyHandler {

    /** D-pad keys that go back (page up is left to the callers, which scroll further with it). */
    public static boolean isPreviousKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP;
    }

    public static boolean isNextKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /** Whether the volume keys turn pages; off unless a reader's setting turns it on. */
    public boolean volumeKeysEnabled() {
        return false;
    }

    private boolean isBackKey(int keyCode) {
        return isPreviousKey(keyCode) || keyCode == KeyEvent.KEYCODE_PAGE_UP
                || volumeKeysEnabled() && keyCode == KeyEvent.KEYCODE_VOLUME_UP;
    }

    private boolean isForwardKey(int keyCode) {
        return isNextKey(keyCode) || keyCode == KeyEvent.KEYCODE_PAGE_DOWN
                || volumeKeysEnabled() && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    public boolean isNextPageKey(KeyEvent event, CommonReaderSettings.PagingMoveMode mode) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int keyCode = event.getKeyCode();
        switch (mode) {
            case REVERSE:
                return isBackKey(keyCode);
            case NEXT_ONLY:
                return isBackKey(keyCode) || isForwardKey(keyCode);
            default:
                return isForwardKey(keyCode);
        }
    }

    public boolean isPreviousPageKey(KeyEvent event, CommonReaderSettings.PagingMoveMode mode) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int keyCode = event.getKeyCode();
        switch (mode) {
            case REVERSE:
                return isForwardKey(keyCode);
            case NEXT_ONLY:
                return false;
            default:
                return isBackKey(keyCode);
        }
    }

    /** The key that turns to the previous page (PagingKeyHandler: initReader). */
    public boolean isPrimaryPagingKey(KeyEvent event, CommonReaderSettings.PagingMoveMode mode) {
        return isPreviousPageKey(event, mode);
    }

    /** The key that turns to the next page (PagingKeyHandler: onReaderStarted). */
    public boolean isSecondaryPagingKey(KeyEvent event, CommonReaderSettings.PagingMoveMode mode) {
        return isNextPageKey(event, mode);
    }
}
