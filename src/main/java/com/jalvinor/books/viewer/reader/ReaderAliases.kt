package com.jalvinor.books.viewer.reader

/** A table-of-contents row: its title and page. */
typealias TocItem = ReaderBookmark

/** The listener a book's data loader reports its progress to. */
typealias ProgressListener = ReaderListener

typealias BookLoadCallback = ReaderListener

/** Where a book's reading position is synced: its id, format and last pulled position. */
typealias ProgressSyncRepository = BookProgressInfo

/** Keeps a pulled reading position of the book. */
internal typealias ProgressPullConsumer = ProgressSyncConsumer

/** The selection popup's plain actions, by kind; see ToolbarClickListener. */
typealias SimpleActionHandler = ToolbarClickListener

/** The selection popup's actions on an annotation, by kind; see AnnotationClickListener. */
typealias AnnotationActionHandler = AnnotationClickListener

/** The book data sources' name for the loader interface they implement. */
typealias BookDataSource = BookDataLoader

/** The data sources' name for the task that loads a book and shows its progress. */
typealias ReaderLoadTask = BookLoadTask

/** The read-aloud engines' name for the speaker setting they load and speak with. */
typealias TTSSpeakerSetting = CommonReaderSettings.TTSSpeaker
