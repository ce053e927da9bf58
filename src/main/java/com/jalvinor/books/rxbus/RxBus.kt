package com.jalvinor.books.rxbus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.TreeMap

/**
 * The app's event bus. Events are delivered by type; subscribers of a higher priority receive an
 * event before those of a lower one. A sticky event is kept (one per class) and handed to later
 * subscribers that ask for it, until it is removed.
 */
object RxBus {

    private val stickyEvents = LinkedHashMap<Class<*>, Any>()
    private val delivered = ThreadLocal<Boolean>()

    @JvmStatic
    fun post(event: Any) {
        val subjects = synchronized(BusRegistry.tags) { BusRegistry.tags.descendingMap().values.toList() }
        subjects.forEach { it.onNext(event) }
    }

    /** Posts the event and tells whether a subscriber of its type received it. */
    @JvmStatic
    fun tryPost(event: Any): Boolean {
        delivered.set(false)
        post(event)
        return delivered.get() == true
    }

    @JvmStatic
    fun postSticky(event: Any) {
        synchronized(stickyEvents) { stickyEvents[event.javaClass] = event }
        post(event)
    }

    /** Posts the event from the main thread. */
    @JvmStatic
    fun postAsync(event: Any) {
        AndroidSchedulers.mainThread().scheduleDirect { post(event) }
    }

    @JvmStatic fun send(event: Any) = post(event)
    @JvmStatic fun sendEvent(event: Any) = post(event)
    @JvmStatic fun publish(event: Any) = post(event)
    @JvmStatic fun emit(event: Any) = post(event)
    @JvmStatic fun dispatch(event: Any) = post(event)
    @JvmStatic fun notify(event: Any) = post(event)
    @JvmStatic fun postAnalytics(event: Any) = post(event)
    @JvmStatic fun postLogEvent(event: Any) = post(event)
    @JvmStatic fun sendUriList(event: Any) = post(event)

    /** Drops the sticky event, if it is still the one kept for its class. */
    @JvmStatic
    fun removeSticky(event: Any) {
        synchronized(stickyEvents) { stickyEvents.remove(event.javaClass, event) }
    }

    @JvmStatic fun remove(event: Any) = removeSticky(event)

    @JvmStatic
    fun removeValueForKey(eventType: Class<*>) {
        synchronized(stickyEvents) { stickyEvents.remove(eventType) }
    }

    @JvmStatic
    fun <T : Any> getSticky(eventType: Class<T>): T? = synchronized(stickyEvents) {
        stickyEvents.values.lastOrNull { eventType.isInstance(it) }?.let { eventType.cast(it) }
    }

    @JvmStatic fun <T : Any> peekReplayEvent(eventType: Class<T>): T? = getSticky(eventType)

    /**
     * Events of the type posted from now on; with [sticky], the kept sticky event of that type
     * first. The subscription holds a place at its [priority] until it is disposed.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> asObservable(eventType: Class<T>, sticky: Boolean = true, priority: Int = 0): Observable<T> =
        Observable.defer {
            val subject = synchronized(BusRegistry.tags) {
                BusRegistry.counts[priority] = (BusRegistry.counts[priority] ?: 0) + 1
                BusRegistry.tags.getOrPut(priority) { PublishSubject.create<Any>().toSerialized() }
            }
            val events = subject
                .filter { eventType.isInstance(it).also { hit -> if (hit) delivered.set(true) } }
                .map { eventType.cast(it)!! }
            val stored = if (sticky) getSticky(eventType) else null
            (if (stored != null) events.startWithItem(stored) else events)
                .doFinally(CounterDecrementTask(priority))
        }

    /** The form with the flags of omitted arguments: bit 2 leaves out [sticky], bit 4 the priority. */
    @JvmStatic
    fun <T : Any> observe(value: Int, omitted: Int, eventType: Class<T>): Observable<T> =
        asObservable(
            eventType,
            if (omitted and 2 != 0) true else value != 0,
            if (omitted and 4 != 0) 0 else value,
        )

    @JvmStatic
    @JvmOverloads
    fun <T : Any> observe(eventType: Class<T>, sticky: Boolean = true, priority: Int = 0): Observable<T> =
        asObservable(eventType, sticky, priority)

    inline fun <reified T : Any> observe(): Observable<T> = asObservable(T::class.java)

    inline fun <reified T : Any> toObservable(): Observable<T> = asObservable(T::class.java)

    @JvmStatic fun <T : Any> toObservable(eventType: Class<T>): Observable<T> = asObservable(eventType)

    @JvmStatic fun <T : Any> getEventStream(eventType: Class<T>): Observable<T> = asObservable(eventType)

    @JvmStatic fun <T : Any> events(eventType: Class<T>): Observable<T> = asObservable(eventType)

    @JvmStatic
    fun <T : Any> subscribe(eventType: Class<T>, sticky: Boolean): Observable<T> = asObservable(eventType, sticky)

    @JvmStatic
    fun <T : Any> observeWith(eventType: Class<T>, sticky: Boolean, priority: Int): Observable<T> =
        asObservable(eventType, sticky, priority)

    @JvmStatic
    fun <T : Any> observeEvents(value: Int, omitted: Int, eventType: Class<T>): Observable<T> =
        observe(value, omitted, eventType)
}

/** The subjects of the bus by priority, and how many subscriptions hold each. */
object BusRegistry {
    @JvmField
    val tags = TreeMap<Int, Subject<Any>>()

    @JvmField
    val counts = TreeMap<Int, Int>()
}

fun Any.rxPublish() = RxBus.post(this)
