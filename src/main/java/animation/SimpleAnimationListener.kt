package animation

// The no-op animation listener base under the name the magnifier imports.
typealias SimpleAnimationListener = com.jalvinor.books.helper.view.SimpleAnimationListener
