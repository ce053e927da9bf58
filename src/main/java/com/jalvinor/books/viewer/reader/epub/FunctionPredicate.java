/*
 * Adapts an EventFunction to a Java Predicate by casting its result to Boolean; a non-Boolean
 * result throws ClassCastException and a null result throws NullPointerException.
 */
package com.jalvinor.books.viewer.reader.epub;

import java.util.function.Predicate;

public final class FunctionPredicate implements Predicate {
    public final EventFunction function;

    public FunctionPredicate(EventFunction eventFunction) {
        this.function = eventFunction;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((Boolean) this.function.invoke(obj)).booleanValue();
    }
}
