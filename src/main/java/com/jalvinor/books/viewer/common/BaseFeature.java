/*
 * Empty base class that FeatureFlags extends; it adds no state or behavior.
 */
package com.jalvinor.books.viewer.common;

public class BaseFeature {}
