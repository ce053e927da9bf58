/*
 * Key listener for a reading-note fragment that reacts only to a released back key.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

public final class KeyListener implements View.OnKeyListener {
    public final BaseReadingNoteFragment fragment;

    public KeyListener(BaseReadingNoteFragment baseReadingNoteFragment) {
        this.fragment = baseReadingNoteFragment;
    }

    @Override  // android.view.View$OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Back key released
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
            // For comics the release turns off selection mode and returns true to consume the
            // event; otherwise false lets normal back handling go on.
            if (this.fragment.isComic()) {
                this.fragment.setSelectionMode(false);
                return true;
            }
            return false;
        }
        return false;
    }
}
