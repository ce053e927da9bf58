/*
 * Carries a location of any type with the on or off flag kept by BooleanOption.
 */
package com.jalvinor.books.viewer.reader

class LocationEvent(val location: Any, isEnabled: Boolean) : BooleanOption(isEnabled)
