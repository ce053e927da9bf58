package callbacks

// Names under which the app's files use the functional types of the functions package.
typealias ValueConsumer<T> = functions.ValueConsumer<T>
typealias Predicate<T> = functions.Predicate<T>
