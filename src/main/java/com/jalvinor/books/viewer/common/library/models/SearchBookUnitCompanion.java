/*
 * Empty holder class; it declares no fields or methods.
 */
package com.jalvinor.books.viewer.common.library.models;

public final class SearchBookUnitCompanion {
}
