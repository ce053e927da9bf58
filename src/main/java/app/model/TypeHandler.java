package app.model;

import codec.ResourceHandler;

/**
 * Pairs a model class with the handler used for it and any of its subclasses.
 */
public final class TypeHandler {
    public final Class modelClass;
    public final ResourceHandler handler;

    public TypeHandler(Class modelClass, ResourceHandler handler) {
        this.modelClass = modelClass;
        this.handler = handler;
    }
}
