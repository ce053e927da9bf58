package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.Events

// The Int parameter is accepted but not stored.
class StatusHolder(val status: Events.Status, reserved: Int) {
    /**
     * Fills the unused Int with 0 so callers need pass only the status.
     */
    constructor(status: Events.Status) : this(status, 0)
}
