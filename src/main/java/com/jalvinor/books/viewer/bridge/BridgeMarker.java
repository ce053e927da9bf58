/*
 * Declares an empty final class holding no fields or methods.
 */
package com.jalvinor.books.viewer.bridge;

public final class BridgeMarker {
}
