// Stand-in for React Native (com.facebook.react:react-android, not served): the view the JavaScript
// app renders into. Starting it builds the React context and asks JavaScript to run the app under
// its key with the launch options; nothing renders into it here.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactRootView extends FrameLayout {
  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    reactInstanceManager.createReactContextInBackground();
    ReactContext context = reactInstanceManager.getCurrentReactContext();
    CatalystInstanceImpl instance = context == null ? null : context.getCatalystInstance();
    if (instance == null) return;
    WritableNativeMap appParameters = new WritableNativeMap();
    appParameters.putDouble("rootTag", getId());
    WritableNativeMap props = new WritableNativeMap();
    if (initialProperties != null) {
      for (String key : initialProperties.keySet()) {
        Object value = initialProperties.get(key);
        if (value == null) props.putNull(key);
        else if (value instanceof Boolean) props.putBoolean(key, (Boolean) value);
        else if (value instanceof Number) props.putDouble(key, ((Number) value).doubleValue());
        else props.putString(key, value.toString());
      }
    }
    appParameters.putMap("initialProps", props);
    WritableNativeArray args = new WritableNativeArray();
    args.pushString(moduleName);
    args.pushMap(appParameters);
    instance.callFunction("AppRegistry", "runApplication", args);
  }
}
