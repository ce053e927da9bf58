/*
 * Stores one value as a read-write property delegate: reads return it directly, while writes pass
 * through beforeChange, which subclasses may override to veto, and then afterChange, which
 * subclasses may override to react.
 */
package delegates

import kotlin.reflect.KProperty

abstract class ObservableProperty(initialValue: Any?) : ReadWriteDelegate<Any?, Any?> {
    private var value: Any? = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        // A false result keeps the old value and also skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        // The value is stored before afterChange runs, so the hook sees the new state when it
        // reads the property.
        this.value = value
        afterChange(property, oldValue, value)
    }

    open fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) = true

    open fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {}

    override fun toString() = "ObservableProperty(value=$value)"
}
