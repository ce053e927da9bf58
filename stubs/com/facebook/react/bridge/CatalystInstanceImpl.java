// Stand-in for React Native (com.facebook.react:react-android, not served): the React instance.
// It holds the registered native modules by name and lets the JavaScript side call their methods
// by name; the JavaScript engine itself is not here, so calls to JavaScript modules are handed to
// the receivers the host adds (each gets module name, method name and the argument array).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstanceImpl {
  private final Map<String, JavaModuleWrapper> modules = new LinkedHashMap<>();
  private final List<Callback> jsReceivers = new CopyOnWriteArrayList<>();
  private boolean destroyed;

  public CatalystInstanceImpl(Collection<NativeModule> nativeModules) {
    for (NativeModule module : nativeModules) {
      String name = module.getName();
      if (modules.containsKey(name)) {
        throw new IllegalStateException("Native module " + name + " tried to override " + modules.get(name).getModule().getClass().getName());
      }
      modules.put(name, new JavaModuleWrapper(module));
    }
  }

  /** Initializes every module, as when the JavaScript side has loaded. */
  public void initialize() {
    for (JavaModuleWrapper wrapper : modules.values()) wrapper.getModule().initialize();
  }

  public void addJSReceiver(Callback receiver) {
    jsReceivers.add(receiver);
  }

  public void callFunction(String module, String method, ReadableArray arguments) {
    if (destroyed) return;
    for (Callback receiver : jsReceivers) receiver.invoke(module, method, arguments);
  }

  public NativeModule getNativeModule(String moduleName) {
    JavaModuleWrapper wrapper = modules.get(moduleName);
    return wrapper == null ? null : wrapper.getModule();
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (JavaModuleWrapper wrapper : modules.values()) {
      if (moduleClass.isInstance(wrapper.getModule())) return moduleClass.cast(wrapper.getModule());
    }
    return null;
  }

  public Collection<NativeModule> getNativeModules() {
    List<NativeModule> list = new ArrayList<>();
    for (JavaModuleWrapper wrapper : modules.values()) list.add(wrapper.getModule());
    return list;
  }

  /**
   * A call from the JavaScript side: NativeModules[moduleName][methodName](...args). Arguments are
   * JavaScript values (null, Boolean, Number, String, ReadableMap, ReadableArray) or Callback for a
   * function; a method taking a Promise takes two functions for it, resolve then reject.
   */
  public Object callNativeMethod(String moduleName, String methodName, Object... args) {
    JavaModuleWrapper wrapper = modules.get(moduleName);
    if (wrapper == null) throw new IllegalArgumentException("No native module named " + moduleName);
    return wrapper.invoke(methodName, args);
  }

  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    for (JavaModuleWrapper wrapper : modules.values()) wrapper.getModule().invalidate();
  }
}
