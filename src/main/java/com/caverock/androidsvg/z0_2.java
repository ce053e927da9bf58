/*
 * Holds one drawing state: fill and stroke paints, a style, two optional G.b_2 values and four
 * flags. The default constructor builds two paints that differ only in style, and the copy
 * constructor makes new Paint and G.b_2 objects and clones the style.
 */
package com.caverock.androidsvg;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public final class z0_2 {
    public boolean c;
    public final Paint d;
    public final Paint e;
    public final S_2 a;
    public G.b_2  f;
    public G.b_2  g;
    public boolean h;
    public boolean b;

    public z0_2() {
        this.d = new Paint();
        this.d.setFlags(193);
        this.d.setHinting(0);
        this.d.setStyle(android.graphics.Paint.Style.FILL);
        this.d.setTypeface(Typeface.DEFAULT);

        this.e = new Paint();
        this.e.setFlags(193);
        this.e.setHinting(0);
        this.e.setStyle(android.graphics.Paint.Style.STROKE);
        this.e.setTypeface(Typeface.DEFAULT);

        this.a = S_2.a();
    }

    public z0_2(z0_2 ref) {
        this.b = ref.b;
        this.c = ref.c;
        this.d = new Paint(ref.d);
        this.e = new Paint(ref.e);
        if (ref.f != null)
            this.f = new G.b_2(ref.f);
        if (ref.g != null)
            this.g = new G.b_2(ref.g);
        this.h = ref.h;
        S_2 style;
        try {
            style = (S_2) ref.a.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("SVGAndroidRenderer", "Unexpected clone error", e);
            style = S_2.a();
        }
        this.a = style;
    }
}
