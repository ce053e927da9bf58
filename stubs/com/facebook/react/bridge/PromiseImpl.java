// Stand-in for React Native (com.facebook.react:react-android, not served): a promise settled
// through the two JavaScript functions resolve and reject; only the first settlement counts.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private static final String DEFAULT_ERROR = "EUNSPECIFIED";

  private Callback resolve;
  private Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (resolve != null) resolve.invoke(value);
    resolve = null;
    reject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, null, throwable);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, null, throwable);
  }

  @Override
  public void reject(String message) {
    reject(null, message, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    if (reject != null) {
      // The error map here holds only code and message; React Native's promise also adds userInfo
      // and, for a throwable, its native stack.
      WritableNativeMap error = new WritableNativeMap();
      error.putString("code", code != null ? code : DEFAULT_ERROR);
      String text = message;
      if (text == null && throwable != null) text = throwable.getMessage();
      error.putString("message", text != null ? text : "Error not specified.");
      reject.invoke(error);
    }
    resolve = null;
    reject = null;
  }
}
