/*
 * Empty holder class whose private constructor prevents any instance.
 */
package com.facebook.fresco.ui.core;

public final class R_2 {
  private R_2() {}
}
