/*
 * Suspending task that shows a progress dialog with a fixed message on the activity and returns
 * its LoginNavigator handle, the type the registration closure dismisses.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import app.viewer.zoom.LoginNavigator
import kotlinx.coroutines.CoroutineScope
import app.support.AppUtils

internal class RNSettingsManagerModuleTryRegisterCustomFontProgressDialogClosure1x1(
    private val activity: Activity,
) : suspend (CoroutineScope) -> LoginNavigator {
    override suspend fun invoke(scope: CoroutineScope): LoginNavigator {
        return AppUtils.showProgressDialog(
            activity,
            "글꼴 파일을 설정하는 중입니다...",
            48
        )
    }
}
