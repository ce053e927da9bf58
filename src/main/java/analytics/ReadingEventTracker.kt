package analytics

// The reader's usage events under the name the reader screen imports.
typealias ReadingEventTracker = Analytics
