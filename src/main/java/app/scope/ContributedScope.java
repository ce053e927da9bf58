/*
 * Declares two queries a scope answers: descriptors selected by a kind filter and a name
 * predicate, and a single result looked up by name and location.
 */
package app.scope;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

import lookup.LookupLocation;

public interface ContributedScope {
    Collection getContributedDescriptors(KindFilter kindFilter, Function1 nameFilter);

    kotlin.reflect.jvm.internal.impl.descriptors.g_2 getContributedClassifier(kotlin.reflect.jvm.internal.impl.name.g_2 name, LookupLocation location);
}
