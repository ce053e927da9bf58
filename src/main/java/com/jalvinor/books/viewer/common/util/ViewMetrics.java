/*
 * Immutable set of four float edge distances, top, right, bottom and left, compared by value. Its
 * toString labels it EdgeInsets and keeps that field order.
 */
package com.jalvinor.books.viewer.common.util;

import hashing.HashCodes;

public final class ViewMetrics {
   public final float top;
   public final float right;
   public final float bottom;
   public final float left;

   public ViewMetrics(float top, float right, float bottom, float left) {
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.left = left;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ViewMetrics)) {
         return false;
      } else {
         ViewMetrics metrics = (ViewMetrics)other;
         float otherTop = metrics.top;
         // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, in line
         // with Float.hashCode.
         if (Float.compare(this.top, otherTop) != 0) {
            return false;
         } else if (Float.compare(this.right, metrics.right) != 0) {
            return false;
         } else if (Float.compare(this.bottom, metrics.bottom) != 0) {
            return false;
         } else {
            return Float.compare(this.left, metrics.left) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in the order top, right, bottom, left: the hash of top times 31, then
      // right and bottom through HashCodes.combine with 31, then the hash of left added last, so
      // equal objects give equal hashes.
      int hash = Float.hashCode(this.top) * 31;
      int withRight = HashCodes.combine(this.right, hash, 31);
      int withBottom = HashCodes.combine(this.bottom, withRight, 31);
      return Float.hashCode(this.left) + withBottom;
   }

   @Override
   public final String toString() {
      return "EdgeInsets(top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ", left=" + this.left + ")";
   }
}
