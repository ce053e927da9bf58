package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.api.StoreLegacyApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/** Saves the user's agreement to the free charging station's terms. */
object PostTermsAgreeManager {
    /** Sends the agreement; [onResult] hears on the main thread whether it was saved. */
    @JvmStatic
    fun requestTermsAgree(onResult: (Boolean) -> Unit) {
        StoreLegacyApi.freeChargingStationService.saveTermsAgree(StoreLegacyApi.TermsAgree(true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(true) }, { onResult(false) })
    }
}
