package com.jalvinor.books.viewer.main

/**
 * Asks the main screen to close its side drawers.
 */
class CloseDrawersEvent

/** The event that closes the start drawer of the main screen (see MainActivityEventConsumer). */
typealias DrawerEvent = MainMarkerB
