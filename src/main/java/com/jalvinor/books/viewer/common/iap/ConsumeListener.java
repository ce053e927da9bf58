/*
 * Adapts the billing library's consume callback. Each instance captures one purchase, a caller
 * callback and a restore flag. When consumption finishes, it passes them with the billing result
 * and token to IapManager$verifyPurchaseList$1.handleConsumeResult, which does all interpretation
 * of the outcome.
 */
package com.jalvinor.books.viewer.common.iap;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class ConsumeListener implements ConsumeResponseListener {
   public final ConsumeCallback callback;
   public final PurchaseItem purchase;
   public final boolean restore;

   public ConsumeListener(PurchaseItem purchase, ConsumeCallback callback, boolean restore) {
      this.callback = callback;
      this.purchase = purchase;
      this.restore = restore;
   }

   @Override
   public final void onConsumeResponse(BillingResult result, String purchaseToken) {
      PurchaseItem purchase = this.purchase;
      IapManager$verifyPurchaseList$1.handleConsumeResult(this.callback, purchase, this.restore, result, purchaseToken);
   }
}
