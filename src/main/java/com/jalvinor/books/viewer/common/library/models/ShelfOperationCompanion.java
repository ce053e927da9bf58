/*
 * Resets the shared counter for shelf-operation local ids and saves the new value.
 */
package com.jalvinor.books.viewer.common.library.models;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.A_2;
import kotlinx.coroutines.J_2;

public final class ShelfOperationCompanion {
   /**
    * Sets the in-memory AtomicInteger synchronously, so any read of the counter after this call
    * sees localId even before the preference write finishes.
    */
   public static void saveLocalId(int localId) {
      AtomicInteger localIdCounter = (AtomicInteger)ShelfOperation.LOCAL_ID$delegate.getValue();
      localIdCounter.set(localId);
      // persists the id to preferences in a background coroutine
      A_2.C(A_2.c(J_2.b), null, null, new ShelfOperation$Companion$saveLocalIdToPreference$1(localId, null), 3);
   }
}
