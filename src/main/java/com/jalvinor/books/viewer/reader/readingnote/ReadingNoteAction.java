package com.jalvinor.books.viewer.reader.readingnote;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One class covers two steps of a delete flow, chosen by kind: 0 asks for confirmation, and 1
 * performs the removal.
 */
public final class ReadingNoteAction implements Function0 {
    public final int kind;
    public final AnnotationReadingNoteBase readingNote;
    public final ReadingNoteItem item;
    public final ReadingNoteItem nextItem;
    public final ReadingNoteItem target;

    public ReadingNoteAction(AnnotationReadingNoteBase readingNote, ReadingNoteItem item,
            ReadingNoteItem nextItem, ReadingNoteItem target) {
        kind = 0;
        this.readingNote = readingNote;
        this.item = item;
        this.nextItem = nextItem;
        this.target = target;
    }

    public ReadingNoteAction(ReadingNoteItem item, ReadingNoteItem nextItem,
            AnnotationReadingNoteBase readingNote, ReadingNoteItem target) {
        kind = 1;
        this.item = item;
        this.nextItem = nextItem;
        this.readingNote = readingNote;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                String memo = item.annotation.getMemo();
                // A null or empty memo counts as no memo, and that choice is passed to the confirm
                // dialog.
                boolean hasMemo = !(memo == null || memo.length() == 0);
                AnnotationReadingNoteBase ann = this.readingNote;
                // The follow-up step is built with its arguments reordered. nextItem becomes its
                // item, target becomes its nextItem, and item becomes its target.
                ann.confirmDelete(hasMemo, new ReadingNoteAction(nextItem, this.target, ann, item));
                return Unit.INSTANCE;
            }
            default: {
                ReadingNoteItem.Type type = null;
                if (item != null) {
                    type = item.type;
                }
                ReadingNoteItem.Type section;
                section = ReadingNoteItem.Type.SECTION;
                // a section header left without entries is removed as well
                if (type == section && (nextItem == null || nextItem.type == section)) {
                    readingNote.removeItem(item);
                }
                readingNote.removeItem(target);
                return Unit.INSTANCE;
            }
        }
    }
}
