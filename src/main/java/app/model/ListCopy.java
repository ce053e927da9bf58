/*
 * Holds its own copy of a list, treating a null argument as an empty list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Later changes to the source list do not reach items, because the list is copied.
 */
public final class ListCopy {
    public final ArrayList items;

    public ListCopy() {
        items = new ArrayList<>();
    }

    public ListCopy(List value) {
        if (value == null) {
            value = new ArrayList(0);
        }
        this.items = new ArrayList<>(value);
    }
}
