/*
 * Empty marker interface for page tags, under ContentTag and ReaderTag.
 */
package app.reader.tags;

public interface PageTag extends ContentTag {
}
