/*
 * Serves a BomReader in two roles. k starts a lookup for the current page and reports its outcome
 * through the given emitter. accept removes an Annotation, and asks for confirmation first when
 * the annotation carries a memo.
 */
package com.jalvinor.books.viewer.reader.bom;

import com.jalvinor.books.viewer.common.util.ButtonStyle;
import com.jalvinor.books.viewer.common.util.RidiDialog;
import com.jalvinor.books.viewer.reader.annotations.models.Annotation;

import functions.ValueConsumer;
import storage.CompletionAction;
import tasks.ReaderTask;

public final class AnnotationHandler implements ValueConsumer, io.reactivex.rxjava3.core.C_2 {
    public final BomReader owner;

    public AnnotationHandler(BomReader bomReader) {
        this.owner = bomReader;
    }

    @Override
    public void k(io.reactivex.rxjava3.core.A_2 emitter) {
        int page = this.owner.currentPage;
        io.reactivex.rxjava3.core.k_2 source = null;
        // The page must be a real index into pageLocations. A -1 or an index past the paged range
        // falls back to e_2.a instead of building a ReaderTask.
        if (page != -1 && page < this.owner.pageLocations.size()) {
            source = new io.reactivex.rxjava3.internal.operators.maybe.c_2(new ReaderTask(this.owner, page, 5), 0);
        }
        if (source == null) {
            source = io.reactivex.rxjava3.internal.operators.maybe.e_2.a;
        }
        // SingleCallback kind 0 answers TRUE and kind 1 answers FALSE. The value c returns becomes
        // the emitter's disposable.
        emitter.setDisposable(source.c(new SingleCallback(emitter, 0), new SingleCallback(emitter, 1), new CompletionAction(emitter, 1)));
    }

    @Override
    public void accept(Object obj) {
        boolean noMemo;
        Annotation annotation = (Annotation) obj;
        BomReader bomReader = this.owner;
        if (annotation.getMemo() != null && !annotation.getMemo().isEmpty()) {
            noMemo = false;
        } else {
            noMemo = true;
        }
        // A null or empty memo needs no warning, so the annotation goes straight to
        // deleteAnnotation.
        if (noMemo) {
            bomReader.annotationManager.deleteAnnotation(annotation);
            return;
        }
        RidiDialog ridiDialog = new RidiDialog(bomReader.context);
        ridiDialog.setTitle("메모도 함께 삭제됩니다. 삭제하시겠습니까?");
        ridiDialog.addButton("취소", ButtonStyle.NORMAL, false, true, null);
        // Only this button acts; cancel passes null and leaves the annotation as it is. This path
        // calls removeAnnotation rather than deleteAnnotation.
        ridiDialog.addButton("삭제", ButtonStyle.DESTRUCTIVE, false, true, choice -> {
            bomReader.annotationManager.removeAnnotation(annotation);
            return null;
        });
        ridiDialog.show();
    }
}
