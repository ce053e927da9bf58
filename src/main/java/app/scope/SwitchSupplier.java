/*
 * One Function0 type that serves four jobs, where variant decides how target is read, so target's
 * runtime type must match the variant or the cast throws. Each invoke recomputes its result with
 * no caching.
 */
package app.scope;

import expo.modules.adapters.react.NativeModulesProxy;

import expomodules.ModuleHost;

import java.lang.ref.Reference;
import java.util.Map;

import kotlin.collections.S_2;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.X_2;

import resolve.ScopeQueries;

public final class SwitchSupplier implements Function0 {
    public final int variant;
    public final Object target;

    public SwitchSupplier(final Object target, final int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // The target supplier is invoked on every call, and a DelegatingScope result is
                // unwrapped one level to its delegate; any other scope is returned as is.
                final MemberScope scope = (MemberScope) ((Function0) this.target).invoke();
                return scope instanceof DelegatingScope ? ((DelegatingScope) scope).getDelegate() : scope;
            }
            case 1:
                return ((X_2) this.target).g().c();
            case 2: {
                final MappedScope mapped = (MappedScope) this.target;
                // Queries the mapped scope's source with a null filter argument and passes the
                // result through map.
                return mapped.map(ScopeQueries.contributedDescriptors(mapped.source, null, 3));
            }
            default: {
                // The proxy is held through a Reference, so it may be absent or already cleared.
                final Reference proxyReference = ((ModuleHost) this.target).getRuntime().proxyReference;
                Map constants;
                if (proxyReference != null) {
                    final NativeModulesProxy proxy = (NativeModulesProxy) proxyReference.get();
                    if (proxy != null) {
                        constants = proxy.getConstants();
                        if (constants != null) {
                            return constants;
                        }
                    }
                }
                // Reached when the reference, the proxy or its constants is null; the fallback
                // comes from S_2.d().
                constants = S_2.d();
                return constants;
            }
        }
    }
}
