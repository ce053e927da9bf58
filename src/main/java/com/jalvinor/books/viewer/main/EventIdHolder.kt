/*
 * Wraps a single event id string as one value object.
 */
package com.jalvinor.books.viewer.main

class EventIdHolder(val eventId: String)
