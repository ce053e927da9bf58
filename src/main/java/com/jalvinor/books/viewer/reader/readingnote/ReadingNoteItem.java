package com.jalvinor.books.viewer.reader.readingnote;

import com.jalvinor.books.viewer.reader.annotations.models.Annotation;

public final class ReadingNoteItem {

    public Annotation annotation;
    public ReadingNoteItem$Type type;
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
            this.type = ReadingNoteItem$Type.BOOKMARK;
        } else if (annotation.getType().equals("highlight")) {
            this.type = ReadingNoteItem$Type.HIGHLIGHT;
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
}
