package json

import com.jalvinor.books.viewer.reader.CommonReaderSettings

/** The TTS speaker that this settings JSON stands for. */
fun String.fromJson(): CommonReaderSettings.TTSSpeaker = CommonReaderSettings.TTSSpeaker.fromJson(this)
