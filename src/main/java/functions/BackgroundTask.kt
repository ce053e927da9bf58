package functions

import io.reactivex.rxjava3.functions.Action

/** A task without arguments run when a stream completes: the RxJava action under the app's name. */
fun interface BackgroundTask : Action
