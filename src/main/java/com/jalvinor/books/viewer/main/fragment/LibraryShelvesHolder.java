/*
 * Declares an empty final class with no fields or methods, so it carries no state or behavior.
 */
package com.jalvinor.books.viewer.main.fragment;

public final class LibraryShelvesHolder {
}
