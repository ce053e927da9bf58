package app.main

import com.jalvinor.books.viewer.main.TabBarRouteHolder
import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar
import app.library.ui.EditActionCallback
import io.reactivex.rxjava3.functions.Predicate

/** The group-books screen's click listener (kind 0: open the group's book, else download all). */
typealias LibraryGroupBooksClickListener = GroupBooksClickListener

/** The group-books screen's bottom tool bar actions. */
typealias BottomToolBarListener = LibraryEditCallbacks

/** A route to the "MyRidi" tab closes the library's sub-screens, so the main screen shows it. */
object TabBarRoutePredicate {
    @JvmField
    val instance = Predicate<TabBarRouteHolder> { it.tabBarRouteName == "MyRidi" }
}

fun LibraryBottomToolBar.setListener(listener: EditActionCallback?) {
    this.listener = listener
}
