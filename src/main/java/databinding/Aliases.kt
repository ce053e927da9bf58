package databinding

// The generated layout bindings under the package name the library fragments import.
typealias FragmentLibraryBinding = app.databinding.FragmentLibraryBinding
typealias LibraryApiBooksBinding = app.databinding.LibraryApiBooksBinding
typealias LibraryBooksBinding = app.databinding.LibraryBooksBinding
typealias LibraryBooksContainerBinding = app.databinding.LibraryBooksContainerBinding
typealias LibraryListBinding = app.databinding.LibraryListBinding
