package com.jalvinor.books.viewer.reader.pagebased.pdf

import reader.pdf.PdfBookReader

/** The PDF book source under the name the PDF reader uses. */
typealias PdfBookDataSource = PdfBookReader
