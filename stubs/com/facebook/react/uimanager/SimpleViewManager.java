// Stand-in for React Native (com.facebook.react:react-android, not served): a view manager for
// views without React children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {}
