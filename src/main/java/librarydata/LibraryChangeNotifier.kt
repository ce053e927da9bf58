/*
 * Keeps the registered observers and calls each one, on the thread that calls notifyChanged, with
 * the value passed in.
 */
package librarydata

import androidx.lifecycle.Observer
import java.util.concurrent.CopyOnWriteArrayList

/** Tells the registered observers that the library changed. */
object LibraryChangeNotifier {
    private val observers = CopyOnWriteArrayList<Observer<Any?>>()

    @JvmStatic
    fun getInstance(): LibraryChangeNotifier = this

    fun register(observer: Observer<Any?>) {
        // Registering the same observer twice keeps one entry, so it is called once per change.
        observers.addIfAbsent(observer)
    }

    fun unregister(observer: Observer<Any?>) {
        observers.remove(observer)
    }

    fun notifyChanged(value: Any?) {
        // The loop walks a snapshot of the list, so observers added or removed meanwhile are
        // counted from the next call.
        for (observer in observers) observer.onChanged(value)
    }
}
