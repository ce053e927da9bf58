// Stand-in for React Native (com.facebook.react:react-android, not served): builds the React
// context from the host's packages (their native modules and view managers) and passes the host
// activity's lifecycle, results, intents and back presses on to it. No JavaScript engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
  private volatile ReactApplicationContext currentReactContext;
  private List<ViewManager> viewManagers;
  private Activity currentActivity;
  private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
  private boolean resumed;

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = new ArrayList<>(packages);
  }

  public List<ReactPackage> getPackages() {
    return packages;
  }

  public boolean hasStartedCreatingInitialContext() {
    return currentReactContext != null;
  }

  /** Builds the context once; here that happens at once, on the calling thread. */
  public synchronized void createReactContextInBackground() {
    // Returns silently when a context already exists; React Native's manager instead fails an
    // assertion when this is called a second time.
    if (currentReactContext != null) return;
    ReactApplicationContext context = new ReactApplicationContext(application);
    List<NativeModule> modules = new ArrayList<>();
    for (ReactPackage reactPackage : packages) modules.addAll(reactPackage.createNativeModules(context));
    CatalystInstanceImpl instance = new CatalystInstanceImpl(modules);
    context.initializeWithInstance(instance);
    currentReactContext = context;
    instance.initialize();
    if (resumed && currentActivity != null) context.onHostResume(currentActivity);
    for (ReactInstanceEventListener listener : listeners) listener.onReactContextInitialized(context);
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
    if (viewManagers == null) {
      viewManagers = new ArrayList<>();
      for (ReactPackage reactPackage : packages) viewManagers.addAll(reactPackage.createViewManagers(context));
    }
    return viewManagers;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.remove(listener);
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    this.currentActivity = activity;
    this.defaultBackButtonImpl = defaultBackButtonImpl;
    this.resumed = true;
    ReactContext context = currentReactContext;
    if (context != null) context.onHostResume(activity);
  }

  public void onHostPause(Activity activity) {
    // A pause for an activity other than the current one is silently ignored here; React Native's
    // manager fails an assertion for it.
    if (activity != currentActivity) return;
    resumed = false;
    ReactContext context = currentReactContext;
    if (context != null) context.onHostPause();
  }

  public void onHostDestroy(Activity activity) {
    if (activity != currentActivity) return;
    resumed = false;
    ReactContext context = currentReactContext;
    if (context != null) context.onHostDestroy();
    currentActivity = null;
    defaultBackButtonImpl = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    ReactContext context = currentReactContext;
    if (context != null) context.onActivityResult(activity, requestCode, resultCode, data);
  }

  /**
   * React Native's manager also emits the URI of an ACTION_VIEW intent through
   * DeviceEventManagerModule before passing the intent on; this stub only passes it on.
   */
  public void onNewIntent(Intent intent) {
    ReactContext context = currentReactContext;
    if (context != null && currentActivity != null) context.onNewIntent(currentActivity, intent);
  }

  /**
   * The back press is sent to JavaScript as hardwareBackPress; with no JavaScript here to handle
   * it, the host's own back handling runs as well.
   */
  public void onBackPressed() {
    ReactContext context = currentReactContext;
    if (context != null) {
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }
    if (defaultBackButtonImpl != null) DeviceEventManagerModule.a(defaultBackButtonImpl);
  }

  public synchronized void destroy() {
    ReactApplicationContext context = currentReactContext;
    currentReactContext = null;
    if (context != null) {
      context.onHostDestroy();
      context.destroy();
    }
  }
}
