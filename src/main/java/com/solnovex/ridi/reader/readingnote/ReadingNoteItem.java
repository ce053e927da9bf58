/*
 * Models one row of a reading-note list. An item is either a section heading built by
 * createSection, which sets only type and text, or an entry wrapping an Annotation whose numeric
 * type is mapped to BOOKMARK, HIGHLIGHT or MEMO. Annotation-backed items also keep a page index
 * and an opaque extra payload. Section items have a null annotation, so getMemo works only on
 * annotation-backed items.
 */
package com.solnovex.ridi.reader.readingnote;

import com.solnovex.ridi.reader.annotations.models.Annotation;

public class ReadingNoteItem {
    public enum Type {
        SECTION,
        BOOKMARK,
        HIGHLIGHT,
        MEMO,
    }

    /**
     * Section items keep annotation and data null and offset 0.
     */
    static ReadingNoteItem createSection(String section) {
        ReadingNoteItem item = new ReadingNoteItem();
        item.type = Type.SECTION;
        item.text = section;
        return item;
    }

    private ReadingNoteItem() {
    }

    ReadingNoteItem(Annotation annotation, int pageIndex, Object extra) {
        this.annotation = annotation;
        // offset stores the page index passed in, not a character position.
        this.offset = pageIndex;
        this.data = extra;

        // annotation types: 0 = bookmark, 1 = highlight, 2 = memo
        if (annotation.getType() == 2) {
            type = Type.MEMO;
        } else if (annotation.getType() == 0) {
            type = Type.BOOKMARK;
        } else if (annotation.getType() == 1) {
            type = Type.HIGHLIGHT;
        }

        // If the annotation type is none of 0, 1 or 2, type stays null, but the text is still
        // taken from the annotation.
        this.text = annotation.getText();
    }

    private Annotation annotation;
    private int offset;
    private Type type;
    private String text;
    private Object data;

    public Annotation getAnnotation() {
        return annotation;
    }

    public int getOffset() {
        return offset;
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Object getData() {
        return data;
    }

    public String getMemo() {
        return annotation.getMemo();
    }
}
