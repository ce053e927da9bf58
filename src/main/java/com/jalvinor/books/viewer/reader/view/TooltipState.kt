/*
 * Names six tooltip states, with completion split by whether TTS is playing.
 */
package com.jalvinor.books.viewer.reader.view

enum class TooltipState {
    CANCEL, INTRO, DOWNLOADING, DONE_WHEN_PLAYING_TTS, DONE_WHEN_STOPPED_TTS, FAIL
}
