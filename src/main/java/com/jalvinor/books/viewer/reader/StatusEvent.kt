/*
 * Reports a Status mode together with its timestamp.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.Events.Status

class StatusEvent(val mode: Status, val timestamp: Long)
