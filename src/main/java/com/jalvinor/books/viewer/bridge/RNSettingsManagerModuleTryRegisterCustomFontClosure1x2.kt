/*
 * Completes a custom font registration. On success it adds the font to the saved map and selects
 * it, and on failure it shows a toast. Either way it then resolves the promise and closes the
 * progress dialog.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import android.widget.Toast
import com.facebook.react.bridge.Promise
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder
import com.jalvinor.books.viewer.reader.ToastHelper
import app.viewer.zoom.LoginNavigator
import kotlinx.coroutines.CoroutineScope

internal class RNSettingsManagerModuleTryRegisterCustomFontClosure1x2(
    private val result: Boolean,
    private val uuid: String,
    private val sourceName: String,
    private val activity: Activity,
    private val promise: Promise?,
    private val progressDialog: LoginNavigator
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (result) {
            // Copies the stored map, or an empty one, into a LinkedHashMap, keeping insertion
            // order, then maps uuid to sourceName, overwriting any existing entry.
            ReaderPreferences.saveCustomFontMap(LinkedHashMap(ReaderPreferences.loadCustomFontMap() ?: emptyMap()).apply { put(uuid, sourceName) })
            ReaderSettingsHolder.settings.setFontName(uuid)
        } else {
            ToastHelper.show(Toast.makeText(activity, "글꼴 파일을 설정하지 못했습니다.\n다시 시도해주세요.", Toast.LENGTH_SHORT))
        }

        // Resolves with the first saved source name, not necessarily the new one. It resolves null
        // with no or an empty map, and it is skipped when promise is null.
        promise?.resolve(ReaderPreferences.loadCustomFontMap()?.values?.firstOrNull())
        progressDialog.dismiss()
    }
}
