/*
 * Handles a dialog's dismissal for one view and an optional callback: hiding the keyboard is
 * deferred, while the callback runs at once inside onDismiss.
 */
package com.jalvinor.books.viewer.common.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalvinor.books.helper.view.InputMethodUtils;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

public final class DismissListener implements DialogInterface.OnDismissListener {
   /**
    * May be null; dismissal then only does the EditText check.
    */
   public final Function0 onDismissCallback;
   public final View view;

   public DismissListener(View view, Function0 onDismissCallback) {
      this.view = view;
      this.onDismissCallback = onDismissCallback;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      View view = this.view;
      // Only EditText views get the posted task, which hides the keyboard on the main thread
      // 100 ms after dismissal.
      if (view instanceof EditText) {
         (new Handler(Looper.getMainLooper())).postDelayed(() -> InputMethodUtils.hideKeyboard(view, 0), 100L);
      }

      // The callback is invoked right away in onDismiss, ahead of the posted keyboard hide; when
      // it is null, nothing extra runs.
      Function0 callback = this.onDismissCallback;
      if (callback != null) {
         callback.invoke();
      }

   }
}
