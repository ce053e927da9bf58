/*
 * Turns values emitted for an IapActivity into UI actions, with kind choosing the stream. Kind 0
 * treats each value as a Blocking level and shows or hides the loading overlay. Any other kind
 * treats it as a ViewEvent and shows messages, launches intents, reconnects or finishes. Message
 * dialogs get IapCallback listeners, which reset idleState through the activity's view model.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import com.jalvinor.books.viewer.common.viewModel.CancelledState
import com.jalvinor.books.viewer.common.viewModel.ErrorState
import com.jalvinor.books.viewer.common.viewModel.IapViewModel.Blocking
import com.jalvinor.books.viewer.common.viewModel.IdleState
import com.jalvinor.books.viewer.common.viewModel.IntentEvent
import com.jalvinor.books.viewer.common.viewModel.MessageEvent
import com.jalvinor.books.viewer.common.viewModel.ViewEvent

class IapEventHandler(
    val activity: IapActivity,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if a value of another type arrives; null matches no entry and
                // falls to the empty else branch.
                when (value as Blocking?) {
                    Blocking.NONE -> {
                        // The ?. call does nothing when no dialog is held, and nulling the field
                        // afterwards drops the dismissed dialog.
                        activity.loadingDialog?.dismiss()
                        activity.loadingDialog = null
                    }

                    // Dimmed: the screen is blocked without a spinner; with loading it shows one.
                    Blocking.DIMMED -> {
                        activity.showLoading(show = false)
                    }

                    Blocking.DIMMED_LOADING -> {
                        activity.showLoading(show = true)
                    }

                    else -> {}
                }
            }

            else -> {
                when (val event = value as ViewEvent?) {
                    is MessageEvent -> {
                        // Kind 2 is non-zero, so invoking this listener sets idleState to
                        // IdleState.INSTANCE rather than finishing.
                        val listener = IapCallback(activity, 2)
                        activity.show(event.message, listener)
                    }

                    is IntentEvent -> {
                        activity.activityResultLauncher.launch(event.intent)
                    }

                    is CancelledState -> {
                        // The overlay is raised before reconnecting, and resetState runs only from
                        // the ensureConnect callback, whatever its two arguments are.
                        activity.viewModel.blockingState.value = Blocking.DIMMED_LOADING
                        activity.viewModel.iapManager.ensureConnect { _, _ ->
                            activity.viewModel.resetState()
                        }
                    }

                    is ErrorState -> {
                        activity.setResult(Activity.RESULT_OK)
                        val okListener = IapCallback(activity, 3)
                        activity.show("캐시 충전이 완료되었습니다.", okListener)
                    }

                    is IdleState -> {
                        activity.finish()
                    }

                    else -> {}
                }
            }
        }
    }
}
