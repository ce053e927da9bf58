/*
 * Wraps an Intent in a ViewEvent.
 */
package com.jalvinor.books.viewer.common.viewModel

import android.content.Intent

class IntentEvent(
    val intent: Intent
) : ViewEvent()
