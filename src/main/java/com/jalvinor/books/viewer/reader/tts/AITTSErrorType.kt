/*
 * Lists the two stages where an AI TTS failure is reported.
 */
package com.jalvinor.books.viewer.reader.tts

enum class AITTSErrorType {
    DOWNLOAD,
    UNZIP,
}
