// Stand-in for the class of this name (no such class in the served bson library) that the app's
// text layout (layout/LayoutManager) uses: one run of a line, the characters it consumed, and
// whether an overflow cut it.
package org.bson.json;

public final class i {
    public final String a;
    public final int b;
    public final boolean c;

    public i(String a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
