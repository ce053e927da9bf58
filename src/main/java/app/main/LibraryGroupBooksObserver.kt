package app.main

/** Observer of the group books screen's edit mode, selection and close flag. */
typealias LibraryGroupBooksObserver = GroupBooksObserver
