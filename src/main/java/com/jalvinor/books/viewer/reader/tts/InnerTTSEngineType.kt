/*
 * Enumerates the two supported speech engine kinds, Google and Samsung.
 */
package com.jalvinor.books.viewer.reader.tts

enum class InnerTTSEngineType {
    GOOGLE,
    SAMSUNG
}
