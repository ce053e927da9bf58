/*
 * Final class with no fields or methods; it carries no state.
 */
package com.jalvinor.books.viewer.main;

public final class MainMarkerH {}
