/*
 * Subclass of TypeAdapter that only hands its object and int arguments to the superclass
 * constructor.
 */
package com.jalvinor.books.viewer.reader;

import reflect.fields.TypeAdapter;

public final class MapTypeAdapter extends TypeAdapter {

    public MapTypeAdapter(Object object, final int instanceMethod) {
        super(object, instanceMethod);
    }
}
