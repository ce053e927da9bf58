/*
 * Curve over Sm2FieldElement that supplies its yb.d_2 base with the shared infinity point, points
 * wrapped as Sm2Point, packed lookup tables and random nonzero field elements. The constructor
 * fills the inherited coefficient fields, and a() returns a fresh instance.
 */
package crypto.sm2;

import com.th3rdwave.safeareacontext.g_2;

import java.math.BigInteger;
import java.security.SecureRandom;

import yb.h_2;
import yb.o_2;
import yb.v_2;

public final class Sm2Curve
extends yb.d_2 {
    public static final BigInteger order = Sm2FieldElement.prime;
    public static final v_2[] basePoints = {new Sm2FieldElement(yb.a_2.b)};
    public final Sm2Point infinityPoint;

    public Sm2Curve() {
        super(order);
        this.infinityPoint = new Sm2Point(this, null, null, 0);
        // Coefficients are read as unsigned big-endian bytes (signum 1), so a set top bit never
        // makes them negative.
        BigInteger bigInteger = new BigInteger(1, rc.b_2.c(""));
        this.b = new Sm2FieldElement(bigInteger);
        bigInteger = new BigInteger(1, rc.b_2.c(""));
        this.c = new Sm2FieldElement(bigInteger);
        this.d = new BigInteger(1, rc.b_2.c(""));
        this.e = BigInteger.valueOf(1L);
        this.f = 2;
    }

    @Override
    public final h_2 a() {
        return new Sm2Curve();
    }

    @Override
    public final v_2 b(o_2[] points, int count) {
        // Each point takes 16 ints: eight x limbs at offset and eight y limbs at offset + 8; e.g.
        // with count 3 the table holds 48 ints and the third point's y starts at index 40.
        int offset = 0;
        int[] table = new int[count * 16];
        for (int i = 0; i < count; ++i) {
            o_2 point = points[i];
            com.bumptech.glide.c_2.k(offset, ((Sm2FieldElement) point.b).limbs, table);
            com.bumptech.glide.c_2.k(offset + 8, ((Sm2FieldElement) point.c).limbs, table);
            offset += 16;
        }
        return new Sm2LookupTable(this, count, table, 0);
    }

    @Override
    public final o_2 d(v_2 x, v_2 y) {
        return new Sm2Point(this, x, y, 0);
    }

    @Override
    public final v_2 h(BigInteger bigInteger) {
        return new Sm2FieldElement(bigInteger);
    }

    @Override
    public final int i() {
        return order.bitLength();
    }

    @Override
    public final o_2 j() {
        return this.infinityPoint;
    }

    @Override
    public final v_2 n(SecureRandom secureRandom) {
        int[] limbs = new int[8];
        // The inner loop redraws 32 random bytes until g_2.I0 against Sm2FieldOps.emptyLimbs is
        // nonzero, and the outer loop also rejects all-zero limbs.
        do {
            byte[] bytes = new byte[32];
            do {
                secureRandom.nextBytes(bytes);
                org.bouncycastle.util.d_2.s(limbs, bytes, 8);
            } while (g_2.I0(8, limbs, Sm2FieldOps.emptyLimbs) == 0);
        } while (Sm2FieldOps.isZeroMask(limbs) != 0);
        return new Sm2FieldElement(limbs);
    }

    @Override
    public final boolean o(int n) {
        if (n != 2) return false;
        return true;
    }
}
