package tasks

import app.library.LibraryHelper

/**
 * Work of the library thread once the main screen resumes: registers this device's pending books
 * with the account ([kind] is the number the caller gives it).
 */
class ResumeTask(@Suppress("unused") private val kind: Int) : Runnable {
    override fun run() = LibraryHelper.syncRegisteredDevice()
}
