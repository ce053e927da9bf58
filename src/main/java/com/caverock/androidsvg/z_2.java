/*
 * Abstract element base that stores four sets, one string and a transform matrix for the B_2 and
 * U_2 accessor methods; each setter keeps the reference it is given and each getter returns it
 * unchanged.
 */
package com.caverock.androidsvg;

import android.graphics.Matrix;

import java.util.HashSet;
import java.util.Set;

public abstract class z_2 extends X_2 implements B_2, U_2 {
    /**
     * All the sets and j start as null and stay null until their setters run, so callers of the
     * getters must handle null.
     */
    public HashSet i = null;
    public String  j = null;
    public HashSet k = null;
    public HashSet l = null;
    public HashSet m = null;
    public Matrix  n;

    @Override
    public final void d(HashSet i) {
        this.i = i;
    }

    @Override
    public final Set e() {
        return i;
    }

    @Override
    public final void f(HashSet k) {
        this.k = k;
    }

    @Override
    public final Set a() {
        return k;
    }

    @Override
    public final void h(HashSet m) {
        this.m = m;
    }

    @Override
    public final Set m() {
        return m;
    }

    @Override
    public final void j(HashSet l) {
        this.l = l;
    }

    @Override
    public final Set l() {
        return l;
    }

    @Override
    public final void i(String value) {
        j = value;
    }

    @Override
    public final String b() {
        return j;
    }

    @Override
    public final void k(Matrix n) {
        this.n = n;
    }
}
