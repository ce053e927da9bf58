/*
 * Empty final subclass of BaseMarker with no members of its own.
 */
package com.jalvinor.books.viewer.common;

public final class ConcreteMarker extends BaseMarker {
}
