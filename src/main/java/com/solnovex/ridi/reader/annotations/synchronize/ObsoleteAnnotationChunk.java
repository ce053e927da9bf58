/*
 * Plain serializable record of one annotation in an older stored format, holding its text, range,
 * color, type and memo.
 */
package com.solnovex.ridi.reader.annotations.synchronize;

import java.io.Serializable;

public class ObsoleteAnnotationChunk implements Serializable {

    /**
     * Fixed so that previously serialized chunks still deserialize.
     */
    public static final long serialVersionUID = -8211314044654784244L;

    public long timestamp;
    public int alive;
    public String selectedText;
    public String extraLocation;
    public String rangeString;
    private int rangeBegin;
    private int rangeEnd;
    public int color;

    // type: 1 -> highlight, type: 2 -> memo
    public int type;
    public String memo;

    public String book_rev;
}
