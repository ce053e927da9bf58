/*
 * Static arithmetic on 256-bit values stored as eight 32-bit limbs, z[0] least significant, with
 * carries moved between limbs in signed longs so that a borrow shows up as -1 after >> 32.
 * Multiply and square build a 16-limb product with c_2, reduceWide folds its upper half into eight
 * limbs, and reduceCarry folds the last spill; add and subtract instead correct a carry or borrow
 * by adding or removing one fixed constant. Each routine writes into the caller's z array.
 */
package crypto.sm2;

import com.bumptech.glide.c_2;

public abstract class Sm2FieldOps {
    public static final int[] emptyLimbs = new int[0];
    public static final int[] emptyLimbsAlt = new int[0];

    public static void add(int[] x, int[] y, int[] z) {
        int carry = c_2.b(x, y, z);
        if (carry == 0) {
            // The early return needs z[7] below 0xFFFFFFFE, e.g. 0x7FFFFFFF >>> 1 = 0x3FFFFFFF;
            // only a top limb of 0xFFFFFFFE or 0xFFFFFFFF goes on to the fuller c_2.I test.
            if (z[7] >>> 1 < Integer.MAX_VALUE) return;
            if (!c_2.I(z, emptyLimbs)) return;
        }
        Sm2FieldOps.addOne(z);
    }

    // Adds 2^224 + 2^96 - 2^64 + 1 to the 256-bit value, wrapping at 2^256.
    public static void addOne(int[] z) {
        long mask = 0xFFFFFFFFL;
        // Limb 0 gets +1, limb 2 gets -1 (the -2^64 term), limb 3 gets +1 (2^96) and limb 7 gets
        // +1 (2^224); limb 1 and limbs 4 to 6 change only when a carry actually reaches them, and
        // any carry out of limb 7 is dropped.
        long c = (z[0] & mask) + 1L;
        z[0] = (int) c;
        if ((c >>= 32) != 0L) {
            c += (z[1] & mask);
            z[1] = (int) c;
            c >>= 32;
        }
        c += ((z[2] & mask) - 1L);
        z[2] = (int) c;
        c >>= 32;
        c += ((z[3] & mask) + 1L);
        z[3] = (int) c;
        if ((c >>= 32) != 0L) {
            c += (z[4] & mask);
            z[4] = (int) c;
            c >>= 32;
            c += (z[5] & mask);
            z[5] = (int) c;
            c >>= 32;
            c += (z[6] & mask);
            z[6] = (int) c;
            c >>= 32;
        }
        c += ((z[7] & mask) + 1L);
        z[7] = (int) c;
    }

    // Returns -1 if all eight limbs are zero, else 0.
    public static int isZeroMask(int[] x) {
        int bits = 0;
        for (int i = 0; i < 8; ++i) {
            bits |= x[i];
        }
        // bits >>> 1 | bits & 1 is nonnegative and is zero only when bits is zero, so subtracting
        // 1 goes negative only then; e.g. bits = 0 gives -1 >> 31 = -1, while bits = 0x80000000
        // gives 0x3FFFFFFF >> 31 = 0, with no branch.
        return ((bits >>> 1 | bits & 1) - 1) >> 31;
    }

    public static void multiply(int[] x, int[] y, int[] z) {
        int[] product = new int[16];
        c_2.S(x, y, product);
        Sm2FieldOps.reduceWide(product, z);
    }

    public static void reduceWide(int[] xx, int[] z) {
        long mask = 0xFFFFFFFFL;
        long x8 = xx[8] & mask;
        long x9 = xx[9] & mask;
        long x10 = xx[10] & mask;
        long x11 = xx[11] & mask;
        long x12 = xx[12] & mask;
        long x13 = xx[13] & mask;
        long x14 = xx[14] & mask;
        long x15 = xx[15] & mask;
        // The upper limbs x8 to x15 are added into each output limb through the shared sums t0 to
        // t4; subtracted terms can drive c negative, and the signed >> 32 carries that on as a
        // borrow.
        long t0 = x10 + x11;
        long t1 = x13 + x14;
        long t2 = t1 + (x15 << 1);
        long t3 = x8 + x9 + t1;
        long t4 = t0 + (x12 + x15) + t3;
        long c = (xx[0] & mask) + t4 + x13 + x14 + x15;
        z[0] = (int) c;
        c = (xx[1] & mask) + t4 - x8 + x14 + x15 + (c >> 32);
        z[1] = (int) c;
        c = (xx[2] & mask) - t3 + (c >> 32);
        z[2] = (int) c;
        c = (xx[3] & mask) + t4 - x9 - x10 + x13 + (c >> 32);
        z[3] = (int) c;
        c = (xx[4] & mask) + t4 - t0 - x8 + x14 + (c >> 32);
        z[4] = (int) c;
        c = (xx[5] & mask) + t2 + x10 + (c >> 32);
        z[5] = (int) c;
        c = (xx[6] & mask) + x11 + x14 + x15 + (c >> 32);
        z[6] = (int) c;
        c = (xx[7] & mask) + t4 + t2 + x12 + (c >> 32);
        z[7] = (int) c;
        Sm2FieldOps.reduceCarry((int) (c >> 32), z);
    }

    public static void reduceCarry(int overflow, int[] z) {
        long mask = 0xFFFFFFFFL;
        long carry;
        if (overflow != 0) {
            // The spill x is folded with the same limb pattern as addOne scaled by x: +x at limbs
            // 0, 3 and 7, and -x at limb 2.
            long x = overflow & mask;
            long c = (z[0] & mask) + x;
            z[0] = (int) c;
            if ((c >>= 32) != 0L) {
                c += (z[1] & mask);
                z[1] = (int) c;
                c >>= 32;
            }
            c += ((z[2] & mask) - x);
            z[2] = (int) c;
            c >>= 32;
            c += ((z[3] & mask) + x);
            z[3] = (int) c;
            if ((c >>= 32) != 0L) {
                c += (z[4] & mask);
                z[4] = (int) c;
                c >>= 32;
                c += (z[5] & mask);
                z[5] = (int) c;
                c >>= 32;
                c += (z[6] & mask);
                z[6] = (int) c;
                c >>= 32;
            }
            c += ((z[7] & mask) + x);
            z[7] = (int) c;
            carry = c >> 32;
        } else {
            carry = 0L;
        }
        // A final addOne runs when folding carried out of limb 7, or when the top-limb test and
        // c_2.I both hold.
        if (carry != 0L || z[7] >>> 1 >= Integer.MAX_VALUE && c_2.I(z, emptyLimbs)) {
            Sm2FieldOps.addOne(z);
        }
    }

    public static void square(int[] x, int[] z) {
        int[] product = new int[16];
        c_2.f0(x, product);
        Sm2FieldOps.reduceWide(product, z);
    }

    public static void squareRepeated(int n, int[] x, int[] z) {
        int[] product = new int[16];
        c_2.f0(x, product);
        // Each pass reduces and then squares again, so z ends as x^(2^n); because --n is tested
        // only after the first reduction, an n of 0 or less still squares once.
        while (true) {
            Sm2FieldOps.reduceWide(product, z);
            if (--n <= 0) {
                return;
            }
            c_2.f0(z, product);
        }
    }

    public static void subtract(int[] x, int[] y, int[] z) {
        int borrow = c_2.i0(x, y, z);
        if (borrow == 0) return;
        // Subtracts 2^224 + 2^96 - 2^64 + 1, wrapping at 2^256.
        long mask = 0xFFFFFFFFL;
        // Mirror of addOne: limb 0 gets -1, limb 2 +1, limb 3 -1 and limb 7 -1.
        long c = (z[0] & mask) - 1L;
        z[0] = (int) c;
        if ((c >>= 32) != 0L) {
            c += (z[1] & mask);
            z[1] = (int) c;
            c >>= 32;
        }
        c += (1L + (z[2] & mask));
        z[2] = (int) c;
        c >>= 32;
        c += ((z[3] & mask) - 1L);
        z[3] = (int) c;
        if ((c >>= 32) != 0L) {
            c += (z[4] & mask);
            z[4] = (int) c;
            c >>= 32;
            c += (z[5] & mask);
            z[5] = (int) c;
            c >>= 32;
            c += (z[6] & mask);
            z[6] = (int) c;
            c >>= 32;
        }
        c += ((z[7] & mask) - 1L);
        z[7] = (int) c;
    }
}
