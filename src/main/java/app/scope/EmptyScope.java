/*
 * Shared singleton member scope whose function, class and variable name queries all return the
 * same empty set; other behaviour is inherited from its superclass.
 */
package app.scope;

import java.util.Set;

import kotlin.collections.EmptySet;

public final class EmptyScope extends AbstractMemberScope {
    public static final EmptyScope INSTANCE = new EmptyScope();

    @Override
    public final Set getFunctionNames() {
        return EmptySet.INSTANCE;
    }

    @Override
    public final Set getClassNames() {
        return EmptySet.INSTANCE;
    }

    @Override
    public final Set getVariableNames() {
        return EmptySet.INSTANCE;
    }
}
