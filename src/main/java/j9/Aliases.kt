package j9

// RxJava's functional types under the names some library screens import.
typealias g_2<T> = functions.ValueConsumer<T>
typealias i<T> = functions.Predicate<T>
typealias ValueConsumer<T> = functions.ValueConsumer<T>
