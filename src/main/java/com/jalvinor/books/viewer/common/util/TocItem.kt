package com.jalvinor.books.viewer.common.util

/** The application, as held by the network callback. */
interface TocItem
