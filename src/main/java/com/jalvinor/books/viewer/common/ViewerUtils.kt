package com.jalvinor.books.viewer.common

/** The app's listener of the offerwall's events; the offerwall only checks that one is set. */
interface ViewerUtils
