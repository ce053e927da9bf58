// Stand-in for React Native (com.facebook.react:react-android, not served): the native view of a
// React <View>; the renderer that lays out its children is not here.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
  public ReactViewGroup(Context context) {
    super(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
}
