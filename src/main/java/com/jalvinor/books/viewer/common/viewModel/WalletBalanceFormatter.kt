/*
 * Formats the wallet's cash balance with digit grouping into the balance text; e.g. 12345 becomes
 * "12,345" where commas group digits.
 */
package com.jalvinor.books.viewer.common.viewModel

import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.functions.Consumer
import java.text.DecimalFormat

class WalletBalanceFormatter(private val viewModel: IapViewModel) : Consumer<StoreLegacyApi.Wallet> {
    override fun accept(t: StoreLegacyApi.Wallet) {
        viewModel.balanceText.set(DecimalFormat("#,###").format(t.cashBalance))
    }
}
