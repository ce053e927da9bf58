/*
 * Loads the library version from assets on every call, overwrites the shared cache with it and
 * returns it.
 */
package com.jalvinor.books.viewer.reader.tts

import kotlinx.coroutines.CoroutineScope

internal class AITTSVersionCompanionLibraryVersionClosure2 : suspend (CoroutineScope) -> AITTSVersion {
    override suspend fun invoke(scope: CoroutineScope): AITTSVersion {
        return AITTSVersionChecker.loadLibraryVersionFromAssets().apply {
            AITTSVersion.cachedVersion.set(this)
        }
    }
}
