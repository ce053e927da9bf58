/*
 * Wraps a tab bar route name string as one value object.
 */
package com.jalvinor.books.viewer.main

class TabBarRouteHolder(val tabBarRouteName: String)
