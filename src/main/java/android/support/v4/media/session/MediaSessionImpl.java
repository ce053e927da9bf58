/*
 * Session that handles events and supplies the DatePickerState bound to it.
 */
package android.support.v4.media.session;

import events.SessionEvent;

public interface MediaSessionImpl {
  void handleEvent(SessionEvent event);

  DatePickerState getDatePickerState();
}
