// Stand-in for React Native (com.facebook.react:react-android, not served): marks a native module
// method that JavaScript may call by its name.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
  /** True for a method whose return value goes straight back to the calling JavaScript. */
  boolean isBlockingSynchronousMethod() default false;
}
