/*
 * Deferred producer whose variant chooses the result on each invoke, with nothing cached. Variant
 * 0 passes an array of two values computed from owner.descriptor to A_2.j; every other variant
 * wraps one such value with A_2.k when owner.enabled is true and returns the empty list otherwise.
 */
package app.scope;

import kotlin.collections.A_2;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.L_2;

public final class LazyList implements Function0 {
    public final int variant;
    public final MemberSource owner;

    public LazyList(final MemberSource owner, final int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        final MemberSource owner = this.owner;
        switch (this.variant) {
            case 0:
                return A_2.j(new L_2[]{io.sentry.config.a_2.r(owner.descriptor), io.sentry.config.a_2.s(owner.descriptor)});
            default:
                return owner.enabled ? A_2.k(io.sentry.config.a_2.q(owner.descriptor)) : EmptyList.INSTANCE;
        }
    }
}
