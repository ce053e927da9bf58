package speech

// The reader's text-to-speech control under the name the reader screen imports.
typealias TtsController = com.jalvinor.books.viewer.reader.tts.TTSControl
