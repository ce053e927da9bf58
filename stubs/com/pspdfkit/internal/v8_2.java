// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): a callback type of the SDK's views, by its decompiled name.
package com.pspdfkit.internal;

public final class v8_2 {
    private v8_2() {
    }

    public interface a_2<T> {
        void a(T value);
    }
}
