/*
 * Two speakers, each paired with a fixed numeric id.
 */
package com.jalvinor.books.viewer.reader.tts

enum class TTSSpeaker(val id: Int) {
    Minjun(1), Soojin(4)
}
