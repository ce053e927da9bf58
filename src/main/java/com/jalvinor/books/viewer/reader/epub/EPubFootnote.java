/*
 * Holds one footnote: its id, trimmed text, href, position, EPUB2 or EPUB3 kind and the screen
 * rects it occupies.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class EPubFootnote {

  public enum FootnoteType {
    EPUB2,
    EPUB3,
  }

  private String noteId;
  private String text;
  private List<Rect> rects;
  private int position;
  private String href;
  private FootnoteType noteType;

  public EPubFootnote(String noteId, String text, int position, String href, FootnoteType noteType) {
    this.noteId = noteId;
    // Trimming dereferences text, so a null text throws NullPointerException.
    this.text = text.trim();
    this.position = position;
    this.href = href;
    this.noteType = noteType;
    // Rects start empty; setRects later replaces the list reference outright.
    this.rects = new ArrayList<>();
  }

  String getNoteId() {
    return noteId;
  }

  String getText() {
    return text;
  }

  void setRects(List<Rect> rects) {
    this.rects = rects;
  }

  List<Rect> getRects() {
    return rects;
  }

  int getPosition() {
    return position;
  }

  String getHref() {
    return href;
  }

  FootnoteType getNoteType() {
    return noteType;
  }

  // The names the footnote popover shows it by: the note's id as title, its text as content.
  String getTitle() {
    return noteId;
  }

  String getContent() {
    return text;
  }

  /**
   * Returns the same field as getNoteType.
   */
  FootnoteType getType() {
    return noteType;
  }
}
