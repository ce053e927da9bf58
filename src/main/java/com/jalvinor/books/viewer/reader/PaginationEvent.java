/*
 * Empty final class with no members.
 */
package com.jalvinor.books.viewer.reader;

public final class PaginationEvent {
}
