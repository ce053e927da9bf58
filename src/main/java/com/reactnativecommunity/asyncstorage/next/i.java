/*
 * Declares an empty final class with no fields or methods.
 */
package com.reactnativecommunity.asyncstorage.next;

public final class i {
}
