// Stand-in for the PDF SDK (not served; its renderer is native): a thumbnail item of the PDF screen, by its decompiled name.
package com.pspdfkit.internal;

public final class jg {
    private jg() {
    }
}
