/*
 * Declares an empty interface with no methods.
 */
package com.jalvinor.books.viewer.reader.tts;

public interface TTSListener {
}
