package com.jalvinor.books.viewer.reader.epub

import com.jalvinor.books.viewer.reader.annotations.models.Annotation

/** The page controller under the names the handlers give it. */
typealias EpubPageManager = EpubPageController
typealias ReaderState = EpubPageController

/** The EPUB book's annotation controller. */
typealias EpubAnnotationController = HighlightAnnotationQuery

/** The view model of the EPUB reader screen. */
typealias ReaderViewModel = PostCreateRunnable

/** Tells whether a highlight lies in a spine that is left out of the book. */
typealias HighlightBlacklistFilter = (Annotation) -> Any?

/** A pagination run and its page-count callbacks, under the names of the retry step. */
typealias PageCountCalculator = PaginationState
typealias PageCountRetry = PaginationCancelHandler
