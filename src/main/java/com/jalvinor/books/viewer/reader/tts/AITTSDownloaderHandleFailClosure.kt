/*
 * Shows a short toast with a fixed failure message, using the ViewerUtils instance as context. The
 * scope argument is not used.
 */
package com.jalvinor.books.viewer.reader.tts

import android.widget.Toast
import com.jalvinor.books.viewer.ViewerUtils
import kotlinx.coroutines.CoroutineScope

internal class AITTSDownloaderHandleFailClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(
            ViewerUtils.getInstance(),
            "AI 보이스 파일 다운로드에 실패했습니다.",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
