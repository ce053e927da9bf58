/*
 * Adds name sets for functions, classes and variables, and per-name lookups of functions and
 * variables, to the contributed-scope queries. HOLDER exposes the shared Holder singleton to
 * implementors.
 */
package app.scope;

import java.util.Collection;
import java.util.Set;

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;

import lookup.LookupLocation;

public interface MemberScope extends ContributedScope {
    public static final Holder HOLDER = Holder.INSTANCE;

    Set getFunctionNames();

    Collection getFunctions(kotlin.reflect.jvm.internal.impl.name.g_2 name, NoLookupLocation location);

    Collection getVariables(kotlin.reflect.jvm.internal.impl.name.g_2 name, LookupLocation location);

    Set getClassNames();

    Set getVariableNames();
}
