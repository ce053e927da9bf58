package com.jalvinor.books.viewer.reader.readingnote;

import com.jalvinor.books.viewer.reader.annotations.models.Annotation;

public final class ReadingNoteItem {

    public enum Type {
        SECTION,
        BOOKMARK,
        HIGHLIGHT,
    }

    public Annotation annotation;
    public Type type;
    public Comparable sortKey;
    public int position;
    public String selectedText;
    public boolean selected;

    /**
     * Only "bookmark" and "highlight" set a type. Any other annotation type leaves type null.
     */
    public ReadingNoteItem(Annotation annotation, int position, Comparable sortKey, boolean selected) {
        this.annotation = annotation;
        this.position = position;
        this.sortKey = sortKey;
        this.selected = selected;

        if (annotation.getType().equals("bookmark")) {
            this.type = Type.BOOKMARK;
        } else if (annotation.getType().equals("highlight")) {
            this.type = Type.HIGHLIGHT;
        }

        String selectedText = annotation.getSelectedText();
        if (selectedText != null) {
            // Non-breaking spaces (char 160) become plain spaces before trimming, so trim() also
            // strips them at the ends.
            this.selectedText = selectedText.replace((char) 160, ' ').trim();
        }
    }

    public ReadingNoteItem() {
    }

    /** A section header row showing the given title. */
    public static ReadingNoteItem section(String title) {
        ReadingNoteItem item = new ReadingNoteItem();
        item.type = Type.SECTION;
        item.selectedText = title;
        return item;
    }

    public ReadingNoteItem(Annotation annotation, int position, Comparable sortKey) {
        this(annotation, position, sortKey, false);
    }

    public Annotation annotation() {
        return annotation;
    }

    public Annotation getNote() {
        return annotation;
    }

    public Type type() {
        return type;
    }

    public int page() {
        return position;
    }

    public String text() {
        return selectedText;
    }

    public String getText() {
        return selectedText;
    }

    public String memo() {
        return annotation.getMemo();
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        selected = checked;
    }

    public boolean getChecked() {
        return selected;
    }

    /** Where the reader goes for this note: its sort key, the location the readers move to. */
    public Comparable getLocation() {
        return sortKey;
    }
}
