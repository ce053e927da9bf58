/*
 * Pairs an Intent with a handled flag that starts false and any holder can set.
 */
package com.jalvinor.books.viewer.common

import android.content.Intent

class IntentHolder(val intent: Intent) {
    var handled = false
}
