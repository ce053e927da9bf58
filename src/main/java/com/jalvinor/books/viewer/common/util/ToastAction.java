/*
 * Kotlin no-argument function that shows one of two fixed short toasts through ToastHelper and
 * returns Unit; kind 0 picks the first message and any other value the second.
 */
package com.jalvinor.books.viewer.common.util;

import android.content.Context;
import android.widget.Toast;

import com.jalvinor.books.viewer.reader.ToastHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToastAction implements Function0 {
   public final int kind;
   public final Context context;

   /**
    * The context is used only to build the toast when invoke runs.
    */
   public ToastAction(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         // Duration 0 is Toast.LENGTH_SHORT.
         ToastHelper.show(Toast.makeText(this.context, "\ud30c\uc77c\uc774 \uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", 0));
         return Unit.INSTANCE;
      default:
         ToastHelper.show(Toast.makeText(this.context,
               "\ubcfc \uc218 \uc5c6\ub294 \uc791\ud488\uc774 \ubaa8\ub450 \uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4.",
               0));
         return Unit.INSTANCE;
      }
   }
}
