/*
 * Combines Serializer and Deserializer, which share the getDescriptor signature.
 */
package app.serialization;

public interface Codec extends Deserializer, Serializer {
}
