/*
 * Empty final class, with no fields or methods declared in it.
 */
package com.jalvinor.books.viewer.reader;

public final class ReaderMetrics
{
}
