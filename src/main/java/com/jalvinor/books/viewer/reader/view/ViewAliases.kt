package com.jalvinor.books.viewer.reader.view

/** Views and listeners of this package under the other names their callers use. */
typealias BookmarkHideAnimationListener = HideAfterAnimationListener
