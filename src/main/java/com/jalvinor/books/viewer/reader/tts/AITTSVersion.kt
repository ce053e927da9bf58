package com.jalvinor.books.viewer.reader.tts

import com.rallelix.selvy.deeptts.BuildConfig
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The version of the AI voice library; the speaker data to download is named after it.
 */
data class AITTSVersion(val major: Int, val minor: Int, val patch: Int) {
    override fun toString() = "$major.$minor.$patch"

    companion object {
        val cachedVersion = AtomicReference<AITTSVersion?>()

        fun preloadLibraryVersion() {
            CoroutineScope(Dispatchers.IO).launch { AITTSVersionCompanionPreloadLibraryVersionClosure().invoke(this) }
        }

        val libraryVersion: AITTSVersion
            get() = cachedVersion.get() ?: runBlocking { AITTSVersionCompanionLibraryVersionClosure2().invoke(this) }
    }
}

object AITTSVersionChecker {
    /** Reads the version the bundled voice library was built as ("2.3.3-client" gives 2.3.3). */
    @JvmStatic
    fun loadLibraryVersionFromAssets(): AITTSVersion {
        val parts = BuildConfig.AAR_VERSION.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        return AITTSVersion(parts.getOrElse(0) { 0 }, parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
    }

    @JvmStatic
    fun getLibraryVersion(): AITTSVersion = AITTSVersion.libraryVersion
}

object TtsInitializer {
    @JvmStatic
    fun initialize() = AITTSVersion.preloadLibraryVersion()
}
