// Stand-in for React Native (com.facebook.react:react-android, not served): a view manager for
// views that hold React children.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {}
