// Stand-in for the accessor interface Realm's annotation processor generates for BookGroup (the
// library's native core does not run here); the model implements it itself.
package io.realm;

import com.jalvinor.books.viewer.common.library.models.Book;

public interface ai {
    String h();

    String i();

    String j();

    String k();

    String l();

    String m();

    RealmList<Book> n();
}
