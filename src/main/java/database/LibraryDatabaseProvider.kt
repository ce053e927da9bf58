package database

import app.library.AppComponentFactory
import app.library.LibraryRepository

/** Opens the library database; each instance holds its own Realm reference until closed. */
object LibraryDatabaseProvider {
    @JvmStatic
    fun getInstance(): LibraryRepository = AppComponentFactory.create()
}
