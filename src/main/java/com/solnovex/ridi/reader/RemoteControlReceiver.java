/*
 * Turns media-button broadcasts into MediaKeyEvent posts on the EventBus, carrying only the key
 * code of stop, play, pause or play/pause presses.
 */
package com.solnovex.ridi.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.solnovex.ridi.common.EventBus;

/**
 * 뷰어 컨트롤용 리모트 컨트롤 Broadcast Receiver.
 */
public class RemoteControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			// A media-button intent that carries no key event is ignored.
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event != null) {
				// Only key-down is forwarded, so each press posts one event, not two; all other
				// key codes are dropped.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (
						event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP ||
						event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY ||
						event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
						event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
					EventBus.post(new MediaKeyEvent(event.getKeyCode()));
				}
			}
		}
	}
}
