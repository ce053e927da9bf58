package adapter

// The search result list adapter under the name the search fragment imports.
typealias TextSearchResultAdapter = app.callbacks.TextSearchResultAdapter
