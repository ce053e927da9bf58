package functions;

/** Tests one value: the RxJava predicate under the name the app's filters use. */
public interface Predicate<T> extends io.reactivex.rxjava3.functions.Predicate<T> {
}
