/*
 * Delegate contract: getValue yields a property's value for the given owner object.
 */
package delegates;

import kotlin.reflect.KProperty;

public interface ReadOnlyProperty<T> {

    public abstract T getValue(Object thisRef, KProperty property);

}
