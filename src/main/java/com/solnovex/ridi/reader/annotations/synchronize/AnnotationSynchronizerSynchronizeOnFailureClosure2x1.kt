/*
 * On a failed sync, clears the synchronizer's synchronizing flag and then closes the session's
 * Realm.
 */
package com.solnovex.ridi.reader.annotations.synchronize

internal class AnnotationSynchronizerSynchronizeOnFailureClosure2x1(private val session: AnnotationSynchronizer.SyncSession) : () -> Unit {
	override fun invoke() {
		this.session.synchronizer.setSynchronizing(false)
		this.session.realm.close()
	}
}
