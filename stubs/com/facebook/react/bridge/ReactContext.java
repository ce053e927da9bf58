// Stand-in for React Native (com.facebook.react:react-android, not served): the context native
// modules share. It follows the host activity's lifecycle, hands activity results and new intents
// to listeners, and sends calls of JavaScript module interfaces to the React instance.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
  private WeakReference<Activity> currentActivity;
  private boolean resumed;
  private CatalystInstanceImpl catalystInstance;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(CatalystInstanceImpl instance) {
    this.catalystInstance = instance;
  }

  public CatalystInstanceImpl getCatalystInstance() {
    return catalystInstance;
  }

  public Activity getCurrentActivity() {
    return currentActivity == null ? null : currentActivity.get();
  }

  /** A proxy of the JavaScript module interface: each call goes to the JavaScript module of its name. */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    CatalystInstanceImpl instance = catalystInstance;
    if (instance == null) throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up");
    String moduleName = jsInterface.getSimpleName();
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("toString") ? moduleName : method.invoke(this, args);
      }
      instance.callFunction(moduleName, method.getName(), Arguments.fromJavaArgs(args == null ? new Object[0] : args));
      return null;
    });
  }

  /**
   * A listener added while the host is resumed gets onHostResume right away on the thread that
   * adds it. React Native instead runs that catch-up call on its UI queue thread.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
    // A listener added while the host is resumed hears of it at once.
    if (resumed) listener.onHostResume();
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    resumed = true;
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostResume();
  }

  public void onHostPause() {
    resumed = false;
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostPause();
  }

  public void onHostDestroy() {
    resumed = false;
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostDestroy();
    currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    currentActivity = new WeakReference<>(activity);
    for (ActivityEventListener listener : activityEventListeners) listener.onNewIntent(intent);
  }

  public void destroy() {
    if (catalystInstance != null) catalystInstance.destroy();
    catalystInstance = null;
  }
}
