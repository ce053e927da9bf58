package com.jalvinor.books.viewer.reader.readingnote;

/**
 * A marker interface with no members.
 */
public interface ReadingNoteListener {
}
