/*
 * Acts as a function object whose kind picks which device or app value to return, typed as Any?,
 * so callers cast by kind. The values are labels and ids, a user agent, a keyset manager,
 * resources and the files directory, with a toast helper for any unmatched kind, including
 * negative ones.
 */
package com.jalvinor.books.viewer

import android.os.Build
import android.util.Log
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.EncryptedKeysetManager
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.reader.ToastHelper
import com.jaredrummler.android.device.DeviceName
import java.util.UUID

class DeviceInfoSupplier(val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> RidibooksApp.baseUrl.run {
                if (ViewerUtils.isTabletDevice()) "AndroidTab" else "Android"
            }
            1 -> {
                // runCatching turns any exception from the name lookup into null, so the brand and
                // model fallbacks still apply.
                val resolvedName = runCatching {
                    val model = Build.MODEL
                    DeviceName.getDeviceName(model, model, model)
                }.getOrNull()
                // Picks the first non-empty candidate that is not the text "null". For example,
                // with a null lookup, an empty BRAND and a MODEL of "X1", the result is "X1".
                listOf(resolvedName, Build.BRAND, Build.MODEL)
                    .firstOrNull { !it.isNullOrEmpty() && it != "null" }
                    ?: DeviceNameDefaults.fallbackName
            }
            2 -> RidibooksApp.baseUrl.run {
                // Keeps only printable ASCII characters of the system agent
                val prefix = System.getProperty("http.agent")
                    ?.toCharArray()
                    ?.filter { it >= ' ' && it < '\u007f' }?.toCharArray()
                    ?.concatToString()?.plus(" ")
                    .orEmpty()
                // Adds "Mobile " for non-tablets whose agent lacks "mobile" in any letter case.
                // With no http.agent property on a phone, the result is "Mobile " followed by
                // RidibooksApp.userAgent.
                val deviceType =
                    if (!ViewerUtils.isTabletDevice() && !prefix.contains("mobile", true)) "Mobile " else ""
                return@run "$prefix$deviceType${RidibooksApp.userAgent}"
            }
            3 -> RidibooksApp.baseUrl.run {
                return@run RidibooksApp.baseUrl.run {
                    EncryptedKeysetManager(
                        ViewerUtils.getInstance(),
                        ViewerUtils.getAppValue().toByteArray().reversedArray().copyOf(16)
                    )
                }
            }
            4 -> RidibooksApp.baseUrl.run {
                ViewerUtils.getInstance().resources
            }
            5 -> RidibooksApp.baseUrl.run {
                var deviceId = ViewerUtils.getPreferences()
                    .getString("device_id", null)
                // Looks up device_id first, then uuid. A newly generated id is saved only under
                // uuid, so later calls find it there.
                if (deviceId == null) {
                    deviceId = ViewerUtils.getPreferences()
                        .getString("uuid", null)
                    if (deviceId == null) {
                        ViewerUtils.getInstance()
                        deviceId = UUID.randomUUID().toString()
                        val editor = ViewerUtils.getPreferences().edit()
                        editor.putString("uuid", deviceId)
                        editor.apply()
                        Log.i("RidibooksApp", "device_id generated : $deviceId")
                    }
                }
                // Published on every call, whichever source the id came from.
                RxBus.publish(AnalyticsEvents.SetUserProperty("device_id", deviceId))
                return@run deviceId
            }
            6 -> RidibooksApp.baseUrl.run {
                ViewerUtils.getInstance().filesDir
            }
            else -> RidibooksApp.baseUrl.run {
                return@run ToastHelper.create(ViewerUtils.getInstance())
            }
        }

}
