/*
 * Fetches one image of a streamed book and emits it as a single-item Flowable. subscribe picks the
 * free or paid endpoint by the task's flag, requests the task's quality, and runs the request
 * through the task's createDownloadObservable with its shared retry check. The body is copied to
 * targetFile in 2048-byte chunks, and then the file is emitted and the stream completed. On an
 * error the partial file is deleted and the error is passed on. Nothing is signalled once the
 * subscriber has cancelled.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.StreamApi
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import okhttp3.ResponseBody
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/** 이미지 한 장을 받아 targetFile 에 저장한다. */
class StreamDownloadSource(
    val task: StreamingDownloadTask,
    val imageIndex: Int,
    val imageName: String,
    val itemCount: Int,
    val targetFile: File
) : FlowableOnSubscribe<File> {
    override fun subscribe(emitter: FlowableEmitter<File>) {
        val downloadService = StreamApi.downloadService
        val t = task
        val request =
            (if (t.isFreeBook) downloadService
                .downloadFree(t.bookId, imageIndex, imageName, t.comicQuality) else downloadService
                .download(t.bookId, imageIndex, imageName, t.comicQuality))
        t.createDownloadObservable(request, t, t.retryCheck)
            .subscribe(Consumer<ResponseBody> { responseBody ->
                var bos: BufferedOutputStream? = null
                try {
                    val inputStream: InputStream = responseBody.byteStream()
                    // Recreates the images folder if it was removed, because FileOutputStream does
                    // not create missing folders.
                    targetFile.getParentFile().mkdirs()
                    val fos = FileOutputStream(targetFile)
                    bos = BufferedOutputStream(fos)
                    val bytes = ByteArray(2048)
                    while (true) {
                        val nr = inputStream.read(bytes)
                        if (nr == -1) break
                        bos.write(bytes, 0, nr)
                    }
                    // Flushes and closes before emitting, so downstream sees a complete file. On
                    // failure the catch block closes the streams and removes the partial file.
                    bos.flush()
                    bos.close()
                    inputStream.close()
                    if (!emitter.isCancelled()) {
                        emitter.onNext(targetFile)
                        emitter.onComplete()
                    }
                } catch (e: IOException) {
                    try {
                        bos?.close()
                    } catch (ignored: IOException) {
                    }
                    responseBody.close()
                    // Deleting the partial file stops a later run from counting it as downloaded,
                    // because StreamingDownloadTask skips names already on disk.
                    targetFile.delete()
                    if (!emitter.isCancelled()) {
                        emitter.onError(e)
                    }
                }
            }, Consumer<Throwable> { throwable ->
                if (!emitter.isCancelled()) {
                    // Request errors reach the subscriber unchanged, including network errors that
                    // retryCheck declined to retry.
                    emitter.onError(throwable)
                }
            })
    }
}
