/*
 * A no-argument callback bound to an IapActivity: kind 0 finishes the activity, and any other kind
 * resets the view model's idleState to IdleState.INSTANCE.
 */
package com.jalvinor.books.viewer.common.activity

import com.jalvinor.books.viewer.common.viewModel.IdleState

class IapCallback(
    val activity: IapActivity,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                activity.finish()
            }

            else -> {
                activity.viewModel.idleState.value = IdleState.INSTANCE
            }
        }
    }
}
