/*
 * Empty marker interface for book tags, under ContentTag and ReaderTag.
 */
package app.reader.tags;

public interface BookTag extends ContentTag {
}
