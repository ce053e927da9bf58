/*
 * Coroutine exception handler that reports an uncaught failure to a React Native callback as a map
 * with one message entry. An AsyncStorageError supplies its own error message, and any other
 * throwable gets a prefixed text built from its localized message.
 */
package com.reactnativecommunity.asyncstorage.next;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class d_2 extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   public final Callback b;

   public d_2(Callback callback) {
      // Registering under CoroutineExceptionHandler.Key lets a coroutine context find this element
      // as its exception handler.
      super(CoroutineExceptionHandler.Key);
      this.b = callback;
   }

   @Override
   public final void handleException(CoroutineContext context, Throwable exception) {
      WritableMap map = Arguments.createMap();
      if (!(exception instanceof AsyncStorageError)) {
         map.putString("message", "Unexpected AsyncStorage error: " + exception.getLocalizedMessage());
      } else {
         AsyncStorageError err = (AsyncStorageError)exception;
         map.putString("message", err.getErrorMessage());
      }

      // The callback gets exactly one argument, the map.
      this.b.invoke(new Object[]{map});
   }
}
