/*
 * Mutable state holder with two ScreenModuleHolder slots, a pending flag and a timestamp, plus a
 * PendingHandler bound to the main looper that is given this object.
 */
package com.jalvinor.books.viewer.common.util;

import android.os.Looper;

import com.jalvinor.books.viewer.bridge.ScreenModuleHolder;

import timing.PendingHandler;

public final class PendingState {
   public final PendingHandler handler;
   public ScreenModuleHolder primaryBridge;
   public boolean pending;
   public ScreenModuleHolder secondaryBridge;
   public long timestamp;

   public PendingState() {
      Looper looper = Looper.getMainLooper();
      this.handler = new PendingHandler(this, looper, 2);
   }
}
