package functions

/** Another name the app's Java callbacks use for [BackgroundTask]. */
fun interface TaskAction : BackgroundTask
