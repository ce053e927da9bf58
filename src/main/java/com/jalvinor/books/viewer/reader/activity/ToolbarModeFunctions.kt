package com.jalvinor.books.viewer.reader.activity

/** Hides the reader's toolbar; mode is the companion's hide mode. */
fun hideToolbarWithMode(activity: BaseReaderActivity, mode: Int) = BaseReaderActivity.hideToolbarWithMode(activity, mode)
