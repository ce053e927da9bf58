package functions;

import io.reactivex.rxjava3.functions.Function;

/** Maps one value to another: the RxJava function under the name the app's mappers use. */
public interface ValueMapper<T, R> extends Function<T, R> {
}
