/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalvinor.books.viewer.reader.tts;

public final class TTSConstants {
}
