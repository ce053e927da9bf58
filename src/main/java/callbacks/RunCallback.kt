package callbacks

/** Another name the app's Java callbacks use for [functions.BackgroundTask]. */
fun interface RunCallback : functions.BackgroundTask
