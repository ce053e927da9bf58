/*
 * Immutable float rectangle given by its origin x, y and its size width, height. It has value
 * equality, a hash built from all four fields and a readable toString.
 */
package com.jalvinor.books.viewer.common.util;

import hashing.HashCodes;

public final class Frame {
   public final float x;
   public final float y;
   public final float width;
   public final float height;

   public Frame(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Frame)) {
         return false;
      } else {
         Frame frame = (Frame)other;
         float otherX = frame.x;
         // Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f, which
         // matches Float.hashCode.
         if (Float.compare(this.x, otherX) != 0) {
            return false;
         } else if (Float.compare(this.y, frame.y) != 0) {
            return false;
         } else if (Float.compare(this.width, frame.width) != 0) {
            return false;
         } else {
            return Float.compare(this.height, frame.height) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Starts from the hash of x times 31, feeds y and then width through HashCodes.combine with
      // factor 31, and adds the hash of height last, so equal frames give equal hashes.
      int hash = Float.hashCode(this.x) * 31;
      int withY = HashCodes.combine(this.y, hash, 31);
      int withWidth = HashCodes.combine(this.width, withY, 31);
      return Float.hashCode(this.height) + withWidth;
   }

   @Override
   public final String toString() {
      return "Frame(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ")";
   }
}
