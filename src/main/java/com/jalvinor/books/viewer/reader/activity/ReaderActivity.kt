package com.jalvinor.books.viewer.reader.activity

/** The reader screens, as the fragments and helpers that serve any of them name them. */
typealias ReaderActivity = BaseReaderActivity

/** The reader's handler of the last page's actions. */
typealias LastPageListener = LastPageHelper

/** The lazily made parts of a reader, by kind; see ReaderLazyProvider. */
typealias ProgressSyncConsumer = ReaderLazyProvider

/** The reader's page actions and progress callbacks, by kind; see ReaderCallback. */
typealias PageAction = ReaderCallback

/** Shows a sought page on the toolbar or the page info; see ToolbarUpdater. */
typealias PageSeekRunnable = ToolbarUpdater

/** Opens a series book once its metadata tells whether a login is needed; see MetadataLoginConsumer. */
typealias SeriesMetadataConsumer = MetadataLoginConsumer

/** Lets another series book be requested after the metadata request failed. */
typealias SeriesMetadataErrorConsumer = ErrorResetConsumer
