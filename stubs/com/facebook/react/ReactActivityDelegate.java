// Stand-in for React Native (com.facebook.react:react-android, not served): what a React activity
// does on its lifecycle: it loads the JavaScript app into a root view and passes the activity's
// events on to the app's React instance.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public Bundle getLaunchOptions() {
    return null;
  }

  public Bundle composeLaunchOptions() {
    return getLaunchOptions();
  }

  public ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getPlainActivity().getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    String name = getMainComponentName();
    if (name != null) loadApp(name);
  }

  public void loadApp(String appKey) {
    if (reactRootView != null) throw new IllegalStateException("Cannot loadApp while app is already running.");
    reactRootView = new ReactRootView(getContext());
    reactRootView.setId(View.generateViewId());
    reactRootView.startReactApplication(getReactInstanceManager(), appKey, composeLaunchOptions());
    getPlainActivity().setContentView(reactRootView);
  }

  public void onResume() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
    }
  }

  public void onPause() {
    if (getReactNativeHost().hasInstance()) getReactInstanceManager().onHostPause(activity);
  }

  public void onDestroy() {
    // The root view is only dropped here; React Native's delegate first unmounts the React
    // application from it before letting it go.
    reactRootView = null;
    if (getReactNativeHost().hasInstance()) getReactInstanceManager().onHostDestroy(activity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public boolean onNewIntent(Intent intent) {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onNewIntent(intent);
      return true;
    }
    return false;
  }

  public boolean onBackPressed() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onBackPressed();
      return true;
    }
    return false;
  }

  /**
   * Empty in this stub; React Native's delegate passes the new configuration to the instance
   * manager whenever the host has an instance.
   */
  public void onConfigurationChanged(Configuration newConfig) {}

  public Context getContext() {
    return activity;
  }

  public Activity getPlainActivity() {
    return activity;
  }
}
