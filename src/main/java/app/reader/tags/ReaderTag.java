/*
 * Empty root marker interface of the reader tag hierarchy.
 */
package app.reader.tags;

public interface ReaderTag {
}
