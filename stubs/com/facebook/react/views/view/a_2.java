// Stand-in for React Native (com.facebook.react:react-android, not served): the window insets
// listener of a translucent status bar; the content keeps the side and bottom insets and draws
// under the status bar.
package com.facebook.react.views.view;

import android.view.View;
import android.view.WindowInsets;

public final class a_2 implements View.OnApplyWindowInsetsListener {
  public final int a;

  public a_2(int kind) {
    this.a = kind;
  }

  @Override
  @SuppressWarnings("deprecation")
  public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
    WindowInsets applied = view.onApplyWindowInsets(insets);
    return applied.replaceSystemWindowInsets(
        applied.getSystemWindowInsetLeft(), 0, applied.getSystemWindowInsetRight(), applied.getSystemWindowInsetBottom());
  }
}
