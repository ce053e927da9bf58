/*
 * Holds one value or none inside an RxJava Observable and answers presence and value queries
 * through it. The constructor is private, so instances come only from of, ofNullable, empty or the
 * transforming methods. filter and map route their result through ofNullable, so a null result
 * becomes an empty Optional.
 */
package com.pspdfkit.utils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class Optional<T> {

    private final Observable<T> observable;

    // region Optional
    public static <U> Optional<U> of(U value) {
        // Rejects null with a NullPointerException; ofNullable is the entry point for a value that
        // may be null.
        if (value == null) throw new NullPointerException();
        return new Optional<U>(Observable.a(value));
    }

    public static <U> Optional<U> ofNullable(U value) {
        if (value == null) return empty();
        return Optional.of(value);
    }

    public static <U> Optional<U> empty() {
        return new Optional<U>(Observable.<U>a());
    }

    private Optional(Observable<T> obsl) {
        this.observable = obsl;
    }

    public boolean isPresent() {
        Boolean result = observable.c().h().b();

        return !result;
    }

    public void ifPresent(Action1<? super T> action) {
        if (isPresent()) {
            // The action is checked only when a value exists, so a null action on an empty
            // Optional is not rejected.
            Objects.requireNonNull(action);
            observable.c(action);
        }
    }

    public T get() {
        return observable.h().b();
    }


    public T orElse(T other) {
        return observable.b(other).h().b();
    }

    /**
     * The supplier is called only when the Optional is empty, unlike orElse, whose fallback is
     * computed by the caller beforehand.
     */
    public T orElseCall(Func0<? extends T> other) {
        if (isPresent()) return get();
        return other.call();
    }

    /**
     * Throws the supplier's exception only when the Optional is empty; the type parameter lets a
     * checked exception be declared.
     */
    public <X extends Throwable> T orElseThrow(Func0<? extends X> exceptionSupplier) throws X {
        if (!isPresent()) throw exceptionSupplier.call();
        return get();
    }

    public Optional<T> filter(final Func1<? super T, Boolean> predicate) {
        final Func1<? super T, Boolean> predicate_ = predicate;
        Objects.requireNonNull(predicate_);
        // A rejected value yields null here, which ofNullable turns into empty.
        final T onEmpty = null;
        return ofNullable(observable
                .a(new Func1<T, Boolean>() {
                    @Override
                    public Boolean call(T t) {
                        return predicate_.call(t);
                    }
                })
                .h()
                .a(onEmpty));
    }

    public <U> Optional<U> map(final Func1<? super T, ? extends U> mapper) {
        final Func1<? super T, ? extends U> mapper_ = mapper;
        Objects.requireNonNull(mapper_);
        return ofNullable(observable
                .c(new Func1<T, U>() {
                    @Override
                    public U call(T t) {
                        return mapper_.call(t);
                    }
                })
                .h()
                .a(null));

    }

    public <U> Optional<U> flatMap(final Func1<? super T, Optional<U>> mapper) {
        final Func1<? super T, Optional<U>> mapper_ = mapper;
        Objects.requireNonNull(mapper_);
        return observable
                .b(new Func1<T, Observable<Optional<U>>>() {
                    @Override
                    public Observable<Optional<U>> call(T t) {
                        // A mapper that returns null causes a NullPointerException instead of an
                        // empty result.
                        return Observable.a(Objects.requireNonNull(mapper_.call(t)));
                    }
                })
                .h()
                .a(empty());

    }

    public Observable<T> getObservable() {
        return observable;
    }

    /**
     * Minimal null check that throws NullPointerException on null and otherwise returns its
     * argument.
     */
    public final static class Objects {
        public static <T> T requireNonNull(T obj) {
            if (obj == null) throw new NullPointerException();
            return obj;
        }
    }
    // endregion

}
