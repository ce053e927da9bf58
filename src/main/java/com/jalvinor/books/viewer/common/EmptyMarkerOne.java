/*
 * Empty final class whose only member is a no-argument constructor that does nothing.
 */
package com.jalvinor.books.viewer.common;

public final class EmptyMarkerOne {

  public EmptyMarkerOne() {
  }
}
