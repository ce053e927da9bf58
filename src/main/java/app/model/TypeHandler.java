/*
 * Pairs a class with an encoder; JsonTreeReader.findHandler scans these pairs in order.
 */
package app.model;

import com.bumptech.glide.load.ResourceEncoder;

public final class TypeHandler {
    public final Class modelClass;
    public final ResourceEncoder handler;

    public TypeHandler(Class modelClass, ResourceEncoder handler) {
        this.modelClass = modelClass;
        this.handler = handler;
    }
}
