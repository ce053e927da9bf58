// Stand-in for React Native (com.facebook.react:react-android, not served): makes the native views
// of one component that JavaScript names, sets their properties through the @ReactProp setters and
// passes commands to them. The renderer that lays them out is not here.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Makes the view for the given tag, as the renderer does when JavaScript mounts the component. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  /** Hands each property to the setter annotated with its name; properties without one are ignored. */
  public void updateProperties(T view, ReadableMap props) {
    ReadableMapKeySetIterator keys = props.keySetIterator();
    while (keys.hasNextKey()) {
      String key = keys.nextKey();
      for (Method method : getClass().getMethods()) {
        ReactProp prop = method.getAnnotation(ReactProp.class);
        if (prop == null || !prop.name().equals(key)) continue;
        try {
          method.invoke(this, view, propValue(method.getParameterTypes()[1], props, key));
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
          throw new RuntimeException(e.getCause());
        }
      }
    }
  }

  private static Object propValue(Class<?> type, ReadableMap props, String key) {
    boolean isNull = props.getType(key) == ReadableType.Null;
    if (type == boolean.class) return !isNull && props.getBoolean(key);
    if (type == int.class) return isNull ? 0 : props.getInt(key);
    if (type == double.class) return isNull ? 0.0 : props.getDouble(key);
    if (type == float.class) return isNull ? 0f : (float) props.getDouble(key);
    if (isNull) return null;
    if (type == String.class) return props.getString(key);
    if (type == Boolean.class) return props.getBoolean(key);
    if (type == Integer.class) return props.getInt(key);
    if (type == Double.class) return props.getDouble(key);
    if (type == ReadableArray.class) return props.getArray(key);
    if (type == ReadableMap.class) return props.getMap(key);
    throw new IllegalArgumentException("Unsupported property type " + type.getName() + " for " + key);
  }

  public void onDropViewInstance(T view) {}

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  @Deprecated
  public void receiveCommand(T root, int commandId, ReadableArray args) {}

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
