/*
 * Subclass of TypeAdapter that only passes its object and int arguments to the superclass
 * constructor.
 */
package com.jalvinor.books.viewer.reader;

import reflect.fields.TypeAdapter;

public final class ArrayTypeAdapter extends TypeAdapter {

    public ArrayTypeAdapter(Object object, int instanceMethod) {
        super(object, instanceMethod);
    }
}
