package consumer

// The value consumer under the name some reader classes import.
typealias ValueConsumer<T> = functions.ValueConsumer<T>
