// Stand-in for React Native (com.facebook.react:react-android, not served): holds the app's React
// instance manager, made from the packages the app lists.
package com.facebook.react;

import android.app.Application;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) reactInstanceManager = createReactInstanceManager();
    return reactInstanceManager;
  }

  public synchronized boolean hasInstance() {
    return reactInstanceManager != null;
  }

  public synchronized void clear() {
    if (reactInstanceManager != null) reactInstanceManager.destroy();
    reactInstanceManager = null;
  }

  /**
   * getUseDeveloperSupport is never read in this stub; React Native's host passes it to the
   * instance manager it builds.
   */
  protected ReactInstanceManager createReactInstanceManager() {
    return new ReactInstanceManager(application, getPackages());
  }

  public final Application getApplication() {
    return application;
  }

  public String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();

  public abstract List<ReactPackage> getPackages();
}
