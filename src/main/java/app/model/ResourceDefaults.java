/*
 * Holds a small map, an atomic slot and a shared fallback load path.
 */
package app.model;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The static DEFAULT is built once, when the class initializes, from Object types only.
 */
public final class ResourceDefaults {
    /**
     * Starts with capacity 0 and grows on first insert.
     */
    public final androidx.collection.ArrayMap cache = new androidx.collection.ArrayMap(0);
    public final AtomicReference pending = new AtomicReference();
    // Load path over Object with a single decode path that has no decoders.
    public static final LoadPath DEFAULT;

    static {
        Class dataClass = Object.class;
        Class resourceClass = Object.class;
        Class transcodeClass = Object.class;
        List decoders = Collections.emptyList();
        // The unit transcoder passes the resource through unchanged, so the transcode type matches
        // the resource type.
        com.bumptech.glide.load.resource.transcode.ResourceTranscoder transcoder = com.bumptech.glide.load.resource.transcode.UnitTranscoder.get();
        DecodePath decodePath = new DecodePath(dataClass, resourceClass, transcodeClass, decoders, transcoder, null);
        List decodePaths = Collections.singletonList(decodePath);
        // Every LoadPath class argument is Object.class, so DEFAULT can stand in for any type
        // combination.
        DEFAULT = new LoadPath(Object.class, Object.class, Object.class, decodePaths, null);
    }
}
