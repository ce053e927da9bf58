/*
 * Fills the shared version cache from assets only while the cache is still null, so a version
 * already cached is kept.
 */
package com.jalvinor.books.viewer.reader.tts

import kotlinx.coroutines.CoroutineScope

internal class AITTSVersionCompanionPreloadLibraryVersionClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (AITTSVersion.cachedVersion.get() == null) {
            AITTSVersion.cachedVersion.set(AITTSVersionChecker.loadLibraryVersionFromAssets())
        }
    }
}
