/*
 * Turns rollout assignments into records, cutting each parameter value to 256 characters. The
 * stored record list is then updated while holding that list's lock. Only when the update reports
 * a change is a snapshot handed to a background worker, and a debug log line follows in every
 * case.
 */
package app.rollout

import android.util.Log
import com.jalvinor.books.viewer.reader.epub.PaginationState
import crashmeta.RolloutRecord
import metadata.RolloutRecordList
import rollouts.RolloutAssignmentSet
import rollouts.RolloutEntry
import rollouts.RolloutEntryValue

class RolloutsUserMetadataUpdater(@JvmField val userMetadata: PaginationState) {
  fun updateRolloutsState(rolloutsState: RolloutAssignmentSet) {
    val userMetadataValue = userMetadata
    // Each assignment is cast to RolloutEntryValue, so any other RolloutEntry type throws
    // ClassCastException.
    val rolloutInfos: List<RolloutRecord> = rolloutsState.rolloutAssignments.map { assignment: RolloutEntry -> assignment as RolloutEntryValue
      val parameterValue = assignment.parameterValue
      // A 300-character value keeps its first 256 characters; values of 256 or fewer pass through
      // unchanged.
      RolloutRecord(
        assignment.rolloutId,
        assignment.parameterKey,
        if (parameterValue.length > 256) parameterValue.substring(0, 256) else parameterValue,
        assignment.variantId,
        assignment.templateVersion
      )
    }
    // Locking the list itself keeps the update and the snapshot consistent against other writers
    // using the same lock.
    synchronized((userMetadataValue.rolloutRecords as RolloutRecordList)) {
      // When update returns false the worker is not scheduled.
      if ((userMetadataValue.rolloutRecords as RolloutRecordList).update(rolloutInfos)) {
        val records = (userMetadataValue.rolloutRecords as RolloutRecordList).snapshot()
        // Hand the updated list to a background worker
        (userMetadataValue.workers as com.google.firebase.crashlytics.internal.concurrency.d_2).b
          .a(io.sentry.cache.f_2(6, userMetadataValue, records))
      }
    }
    // Logged whether or not the records changed.
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
    }
  }

}
