/*
 * Adds setValue, which stores a new property value for the given owner.
 */
package delegates;

import kotlin.reflect.KProperty;

public interface ReadWriteProperty<V> extends ReadOnlyProperty<V> {

    public abstract void setValue(Object thisRef, KProperty property, V value);

}
