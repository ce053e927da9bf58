/*
 * Empty marker interface for setting tags, a direct ReaderTag subtype.
 */
package app.reader.tags;

public interface SettingTag extends ReaderTag {
}
