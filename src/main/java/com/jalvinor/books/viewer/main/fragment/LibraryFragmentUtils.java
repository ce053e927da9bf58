/*
 * Declares no members, so it offers nothing to call.
 */
package com.jalvinor.books.viewer.main.fragment;

public final class LibraryFragmentUtils {
}
