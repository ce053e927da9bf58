/*
 * Empty marker interface for event tags, a direct ReaderTag subtype.
 */
package app.reader.tags;

public interface EventTag extends ReaderTag {
}
