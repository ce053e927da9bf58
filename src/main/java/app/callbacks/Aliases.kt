package app.callbacks

import com.jalvinor.books.viewer.reader.ReaderBookmark

/** Classes under the other names their callers use. */
typealias ReadingNoteKeyListener = KeyListener
typealias ReadingNoteScroller = ReadingNotePagerAdapter
typealias ReadingNotePanel = NoteListViewHolder
typealias TableOfContentItem = ReaderBookmark
typealias TocLazyInitializer = LazyValueProvider
