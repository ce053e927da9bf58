/*
 * Marks a class as the app's offerwall listener, with no behavior.
 */
package com.jalvinor.books.viewer.common

class OfferwallListener : ViewerUtils
