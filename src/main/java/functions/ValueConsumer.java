package functions;

import io.reactivex.rxjava3.functions.Consumer;

/** Receives one value: the RxJava consumer under the name the app's callbacks use. */
public interface ValueConsumer<T> extends Consumer<T> {
}
