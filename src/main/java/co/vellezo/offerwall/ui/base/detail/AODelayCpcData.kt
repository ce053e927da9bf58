/*
 * Parcelable record of a delayed-completion participation, stored as the presenter's loadTask.
 */
package co.vellezo.offerwall.ui.base.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AODelayCpcData(
    val clickKey: String,
    val delayCompletedTime: Int,
    val participateTime: Long,
) : Parcelable
