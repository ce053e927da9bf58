// Stand-in for the accessor interface Realm's annotation processor generates for CategoryShelf
// (the library's native core does not run here); the model implements it itself.
package io.realm;

public interface am {
    String m();

    String n();

    int o();

    boolean p();

    int q();

    int r();

    int s();
}
