/*
 * Groups a model class, a data class and the decoder registered for that pair.
 */
package app.model;

import com.bumptech.glide.load.ResourceDecoder;

public final class TypeTriple {
    public final Class modelClass;
    public final Class dataClass;
    public final ResourceDecoder decoder;

    public TypeTriple(Class modelClass, Class dataClass, ResourceDecoder decoder) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
        this.decoder = decoder;
    }
}
