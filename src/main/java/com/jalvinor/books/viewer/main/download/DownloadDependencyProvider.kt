/*
 * Creates one dependency on each invoke, chosen by kind, so a lazy holder can defer the work.
 * Every kind other than 0 and 1 falls through to a new Gson, so an unexpected kind yields Gson
 * rather than an error.
 */
package com.jalvinor.books.viewer.main.download

import android.app.NotificationManager
import android.content.Context
import com.google.gson.Gson
import com.jalvinor.books.viewer.ViewerUtils
import app.library.AppComponentFactory

/**
 * 다운로드 쪽에서 지연 초기화로 쓰는 값들.
 *   0 -> AppComponentFactory.create()
 *   1 -> NotificationManager
 *   2 -> Gson()
 */
class DownloadDependencyProvider(
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> AppComponentFactory.create()
        1 -> ViewerUtils.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        else -> Gson()
    }
}
