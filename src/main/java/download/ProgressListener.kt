package download

/** Hears an unzip: the bytes of the archive read so far, and the error that stopped it. */
interface ProgressListener {
    fun onProgress(progress: Long)

    fun onError(e: Exception)
}
