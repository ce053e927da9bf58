package functions;

import io.reactivex.rxjava3.functions.BiFunction;

/** Combines two values into one: the RxJava bi-function under the app's name. */
public interface ValueCombiner<T1, T2, R> extends BiFunction<T1, T2, R> {
}
