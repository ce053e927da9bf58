package com.jalvinor.books.viewer.common.util

/** Closes every RidiDialog that is open (e.g. when the screen under them goes away). */
class CloseDialogsEvent
