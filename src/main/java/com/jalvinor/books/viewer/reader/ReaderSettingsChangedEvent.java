/*
 * Empty final class; it has no fields or methods.
 */
package com.jalvinor.books.viewer.reader;

public final class ReaderSettingsChangedEvent {
}
