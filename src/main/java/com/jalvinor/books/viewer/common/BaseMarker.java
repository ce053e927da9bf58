/*
 * Empty base class extended by ConcreteMarker; it has no members.
 */
package com.jalvinor.books.viewer.common;

public class BaseMarker {}
