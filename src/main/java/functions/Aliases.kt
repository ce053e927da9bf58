package functions

// Other names under which the app's files use the same functional types.
typealias Consumer<T> = ValueConsumer<T>
typealias ValuePredicate<T> = Predicate<T>
typealias Function<T, R> = ValueMapper<T, R>
typealias MapFunction<T, R> = ValueMapper<T, R>
typealias ValueFunction<T, R> = ValueMapper<T, R>
