/*
 * Field element held as eight 32-bit limbs, lowest limb first. Each arithmetic method allocates a
 * fresh 8-int result, fills it through Sm2FieldOps or the c_2, g_2 and V6.b_2 helpers, and wraps
 * it in a new element instead of writing into this element's array.
 */
package crypto.sm2;

import com.bumptech.glide.c_2;
import com.th3rdwave.safeareacontext.g_2;

import java.math.BigInteger;

import yb.j;
import yb.v_2;

public final class Sm2FieldElement
extends j {
    public static final BigInteger prime = new BigInteger(1, rc.b_2.c(""));
    public final int[] limbs;

    /**
     * Accepts only 0 <= value < prime; null, negative or too-large input throws
     * IllegalArgumentException.
     */
    public Sm2FieldElement(BigInteger bigInteger) {
        super(2);
        if (bigInteger == null || bigInteger.signum() < 0 || bigInteger.compareTo(prime) >= 0) {
            throw new IllegalArgumentException("x value invalid for SM2P256V1FieldElement");
        }
        int[] value = c_2.A(bigInteger);
        // value[7] >>> 1 reaches Integer.MAX_VALUE only when the top limb is 0xFFFFFFFE or
        // 0xFFFFFFFF, so the fuller c_2.I test and the c_2.k0 adjustment run only for values that
        // close to 2^256.
        if (value[7] >>> 1 >= Integer.MAX_VALUE) {
            int[] modulus = Sm2FieldOps.emptyLimbs;
            if (c_2.I(value, modulus)) {
                c_2.k0(modulus, value);
            }
        }
        this.limbs = value;
    }

    /**
     * Stores the given array itself without any range check, so the caller must pass eight limbs
     * and must not change the array afterwards.
     */
    public Sm2FieldElement(int[] limbs) {
        super(2);
        this.limbs = limbs;
    }

    @Override
    public final v_2 a(v_2 other) {
        int[] result = new int[8];
        int[] otherLimbs = ((Sm2FieldElement) other).limbs;
        Sm2FieldOps.add(this.limbs, otherLimbs, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final v_2 b() {
        int[] result = new int[8];
        // The result gets addOne when g_2.h0 returns nonzero, or when the top limb passes the same
        // near-2^256 test and c_2.I holds.
        if (g_2.h0(8, this.limbs, result) != 0
                || result[7] >>> 1 >= Integer.MAX_VALUE && c_2.I(result, Sm2FieldOps.emptyLimbs)) {
            Sm2FieldOps.addOne(result);
        }
        return new Sm2FieldElement(result);
    }

    @Override
    public final v_2 e(v_2 other) {
        int[] result = new int[8];
        int[] otherLimbs = ((Sm2FieldElement) other).limbs;
        // V6.b_2.j writes into result, and result is then multiplied by this element in place;
        // multiply allows that aliasing because it builds the product in its own 16-int buffer
        // first.
        V6.b_2.j(Sm2FieldOps.emptyLimbs, otherLimbs, result);
        Sm2FieldOps.multiply(result, this.limbs, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Sm2FieldElement)) {
            return false;
        }
        Sm2FieldElement other = (Sm2FieldElement) object;
        return c_2.u(this.limbs, other.limbs);
    }

    @Override
    public final int g() {
        return prime.bitLength();
    }

    @Override
    public final int hashCode() {
        return prime.hashCode() ^ org.bouncycastle.util.d_2.l(8, this.limbs);
    }

    @Override
    public final v_2 i() {
        int[] result = new int[8];
        int[] value = this.limbs;
        V6.b_2.j(Sm2FieldOps.emptyLimbs, value, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final boolean j() {
        return c_2.L(this.limbs);
    }

    @Override
    public final boolean k() {
        return c_2.N(this.limbs);
    }

    @Override
    public final v_2 n(v_2 other) {
        int[] result = new int[8];
        int[] otherLimbs = ((Sm2FieldElement) other).limbs;
        Sm2FieldOps.multiply(this.limbs, otherLimbs, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final v_2 q() {
        int[] result = new int[8];
        int[] value = this.limbs;
        int zeroMask = Sm2FieldOps.isZeroMask(value);
        int[] modulus = Sm2FieldOps.emptyLimbs;
        // isZeroMask gives -1 only for all-zero limbs, so only zero takes the first branch, which
        // passes emptyLimbs as both operands of c_2.i0 instead of using value.
        if (zeroMask != 0) {
            c_2.i0(modulus, modulus, result);
        } else {
            c_2.i0(modulus, value, result);
        }
        return new Sm2FieldElement(result);
    }

    @Override
    public final v_2 r() {
        int[] value = this.limbs;
        // When c_2.N or c_2.L holds, this element is returned as is and the exponent chain is
        // skipped.
        if (!c_2.N(value) && !c_2.L(value)) {
            int[] t1 = new int[8];
            // Chain of squarings and multiplies: squareRepeated(n, a, b) sets b = a^(2^n), so t1 =
            // v^3, t2 = v^15, t3 = v^63, then t1 = v^(2^12 - 1), t4 = v^(2^24 - 1) and t1 =
            // v^(2^30 - 1); in-place calls work because the input is squared into a scratch buffer
            // before the output is written.
            Sm2FieldOps.square(value, t1);
            Sm2FieldOps.multiply(t1, value, t1);
            int[] t2 = new int[8];
            Sm2FieldOps.squareRepeated(2, t1, t2);
            Sm2FieldOps.multiply(t2, t1, t2);
            int[] t3 = new int[8];
            Sm2FieldOps.squareRepeated(2, t2, t3);
            Sm2FieldOps.multiply(t3, t1, t3);
            Sm2FieldOps.squareRepeated(6, t3, t1);
            Sm2FieldOps.multiply(t1, t3, t1);
            int[] t4 = new int[8];
            Sm2FieldOps.squareRepeated(12, t1, t4);
            Sm2FieldOps.multiply(t4, t1, t4);
            Sm2FieldOps.squareRepeated(6, t4, t1);
            Sm2FieldOps.multiply(t1, t3, t1);
            // t3 becomes v^(2^31 - 1) here, and the next two lines make t1 = v^(2^62 - 1).
            Sm2FieldOps.square(t1, t3);
            Sm2FieldOps.multiply(t3, value, t3);
            Sm2FieldOps.squareRepeated(31, t3, t4);
            Sm2FieldOps.multiply(t4, t3, t1);
            Sm2FieldOps.squareRepeated(32, t4, t4);
            Sm2FieldOps.multiply(t4, t1, t4);
            Sm2FieldOps.squareRepeated(62, t4, t4);
            Sm2FieldOps.multiply(t4, t1, t4);
            Sm2FieldOps.squareRepeated(4, t4, t4);
            Sm2FieldOps.multiply(t4, t2, t4);
            Sm2FieldOps.squareRepeated(32, t4, t4);
            Sm2FieldOps.multiply(t4, value, t4);
            Sm2FieldOps.squareRepeated(62, t4, t4);
            Sm2FieldOps.square(t4, t2);
            // The candidate root is valid only if it squares back to the value.
            if (c_2.u(value, t2)) {
                return new Sm2FieldElement(t4);
            }
            // Null tells the caller that the check failed and that no root is returned.
            return null;
        }
        return this;
    }

    @Override
    public final v_2 s() {
        int[] result = new int[8];
        Sm2FieldOps.square(this.limbs, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final v_2 v(v_2 other) {
        int[] result = new int[8];
        int[] otherLimbs = ((Sm2FieldElement) other).limbs;
        Sm2FieldOps.subtract(this.limbs, otherLimbs, result);
        return new Sm2FieldElement(result);
    }

    @Override
    public final boolean w() {
        return c_2.C(this.limbs) == 1;
    }

    @Override
    public final BigInteger x() {
        return c_2.l0(this.limbs);
    }
}
