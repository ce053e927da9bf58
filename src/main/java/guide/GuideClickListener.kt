package guide

// The shared click listener whose kind 4 dismisses a page control guide.
internal typealias GuideClickListener = app.click.DispatchClickListener
