/*
 * Writes an object to an Encoder; getDescriptor reports its SerialDescriptor.
 */
package app.serialization;

import serialization.encoding.Encoder;
import serialization.schema.SerialDescriptor;

public interface Serializer {
    SerialDescriptor getDescriptor();

    void serialize(Encoder encoder, Object obj);
}
