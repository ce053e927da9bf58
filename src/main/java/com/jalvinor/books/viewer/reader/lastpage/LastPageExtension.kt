package com.jalvinor.books.viewer.reader.lastpage

/** What a reader screen adds to its last page (BaseReaderActivity.getLastPageExtension); none adds one yet. */
interface LastPageExtension
