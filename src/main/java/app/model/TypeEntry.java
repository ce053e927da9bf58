/*
 * Pairs a model class with the loader factory registered for it.
 */
package app.model;

public final class TypeEntry {
    public final Class modelClass;
    public final com.bumptech.glide.load.model.ModelLoaderFactory factory;

    public TypeEntry(Class modelClass, com.bumptech.glide.load.model.ModelLoaderFactory factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
