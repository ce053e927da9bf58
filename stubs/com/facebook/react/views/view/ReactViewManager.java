// Stand-in for React Native (com.facebook.react:react-android, not served), named as the app's code
// names it: a tap on a React view goes to JavaScript as that view's click event.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class ReactViewManager {
  private ReactViewManager() {}

  public static void a(ReactViewGroup view, View clicked) {
    Context context = view.getContext();
    if (context instanceof ReactContext && ((ReactContext) context).getCatalystInstance() != null) {
      ((ReactContext) context).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topClick", null);
    }
  }
}
