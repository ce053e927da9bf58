// Stand-in for the PDF SDK (not served; its renderer is native): a note reply status, by its decompiled name.
package com.pspdfkit.internal;

public final class qa {
    private qa() {
    }

    public static final class b_2 {
        private b_2() {
        }
    }
}
