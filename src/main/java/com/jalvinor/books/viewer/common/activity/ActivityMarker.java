/*
 * Empty interface with no methods, so it carries only its type.
 */
package com.jalvinor.books.viewer.common.activity;

public interface ActivityMarker {
}
