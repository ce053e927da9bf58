/*
 * Declares an empty interface with no methods.
 */
package com.reactnativecommunity.asyncstorage.next;

public interface a_2 {
}
