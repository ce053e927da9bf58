package com.jalvinor.books.viewer.reader.activity

/** Hides the reader's toolbar; mode is the companion's hide mode. */
fun BaseReaderActivity.hideToolbarWithMode(mode: Int) = BaseReaderActivity.hideToolbarWithMode(this, mode)
