/*
 * Reads an object from a Decoder; getDescriptor reports its SerialDescriptor.
 */
package app.serialization;

import serialization.encoding.Decoder;
import serialization.schema.SerialDescriptor;

public interface Deserializer {
    Object deserialize(Decoder decoder);

    SerialDescriptor getDescriptor();
}
