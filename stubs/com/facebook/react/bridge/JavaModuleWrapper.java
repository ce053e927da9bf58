// Stand-in for React Native (com.facebook.react:react-android, not served): finds a module's
// @ReactMethod methods by name and turns JavaScript arguments into the parameters they declare.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JavaModuleWrapper {
  private final NativeModule module;
  private final Map<String, Method> methods = new HashMap<>();

  public JavaModuleWrapper(NativeModule module) {
    this.module = module;
    for (Method method : module.getClass().getMethods()) {
      // A later method with the same name replaces an earlier one here; React Native's wrapper
      // throws when a module registers two methods under one name.
      if (method.isAnnotationPresent(ReactMethod.class)) methods.put(method.getName(), method);
    }
  }

  public NativeModule getModule() {
    return module;
  }

  public Object invoke(String methodName, Object[] jsArgs) {
    Method method = methods.get(methodName);
    if (method == null) {
      throw new IllegalArgumentException(module.getName() + " has no method " + methodName);
    }
    Class<?>[] types = method.getParameterTypes();
    Object[] params = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      // A Promise parameter is accepted at any position here; React Native requires it to be the
      // last parameter and rejects the method otherwise.
      if (types[i] == Promise.class) {
        params[i] = new PromiseImpl((Callback) arg(jsArgs, next), (Callback) arg(jsArgs, next + 1));
        next += 2;
      } else {
        params[i] = convert(types[i], arg(jsArgs, next++), methodName);
      }
    }
    if (next != jsArgs.length) {
      throw new IllegalArgumentException(module.getName() + "." + methodName + " got " + jsArgs.length + " arguments, expected " + next);
    }
    try {
      return method.invoke(module, params);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new RuntimeException(cause);
    }
  }

  private static Object arg(Object[] args, int index) {
    return index < args.length ? args[index] : null;
  }

  private Object convert(Class<?> type, Object value, String methodName) {
    if (type.isPrimitive() && value == null) {
      throw new IllegalArgumentException(module.getName() + "." + methodName + ": null for a " + type.getName() + " parameter");
    }
    if (value == null) return null;
    if (type == int.class || type == Integer.class) return ((Number) value).intValue();
    if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
    if (type == float.class || type == Float.class) return ((Number) value).floatValue();
    if (type == long.class || type == Long.class) return ((Number) value).longValue();
    if (type == boolean.class || type == Boolean.class) return (Boolean) value;
    return type.cast(value);
  }
}
