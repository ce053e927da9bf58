/*
 * Empty marker for content tags under ReaderTag; BookTag and PageTag extend it.
 */
package app.reader.tags;

public interface ContentTag extends ReaderTag {
}
