/*
 * Wraps a React Native bridge Promise so it travels as one object.
 */
package com.jalvinor.books.viewer.main

import com.facebook.react.bridge.Promise

class PromiseHolder(val promise: Promise)
