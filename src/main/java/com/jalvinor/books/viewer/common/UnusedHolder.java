/*
 * Declares an empty final class with no members.
 */
package com.jalvinor.books.viewer.common;

public final class UnusedHolder {
}
