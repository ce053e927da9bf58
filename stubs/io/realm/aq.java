// Stand-in for the accessor interface Realm's annotation processor generates for UserShelf (the
// library's native core does not run here); the model implements it itself.
package io.realm;

import com.jalvinor.books.viewer.common.library.models.Book;

public interface aq {
    String d();

    int f();

    long g();

    RealmList<Book> h();

    int i();
}
