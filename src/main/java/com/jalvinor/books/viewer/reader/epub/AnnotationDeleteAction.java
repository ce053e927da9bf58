/*
 * Deletes a highlight annotation that arrives as a plain object. One without a memo goes straight
 * to the presenter's highlight store. One with a memo first posts a busy event and shows a
 * confirmation dialog whose destructive button carries the presenter and annotation on to the
 * callback.
 */
package com.jalvinor.books.viewer.reader.epub;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.bridge.DialogDismissListener;
import com.jalvinor.books.viewer.common.util.ButtonStyle;
import com.jalvinor.books.viewer.common.util.RidiDialog;
import com.jalvinor.books.viewer.reader.BusyEvent;
import com.jalvinor.books.viewer.reader.annotations.models.Annotation;
import functions.ValueConsumer;

public final class AnnotationDeleteAction implements ValueConsumer {
    public final EpubPageController presenter;
    public final EPubReaderActivity activity;

    public AnnotationDeleteAction(EpubPageController presenter, EPubReaderActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        Annotation annotation = (Annotation) o;
        EpubPageController presenter = this.presenter;
        // A null memo and an empty memo both count as no memo, so neither asks for confirmation.
        if (annotation.getMemo() == null || annotation.getMemo().isEmpty()) {
            presenter.highlights.delete(annotation);
        } else {
            RxBus.post(new BusyEvent(true));

            RidiDialog dialog = new RidiDialog(activity);
            dialog.setTitle("메모도 함께 삭제됩니다. 삭제하시겠습니까?");
            dialog.addButton("취소", ButtonStyle.NORMAL, false, true, null);
            dialog.addButton("삭제", ButtonStyle.DESTRUCTIVE, false, true, new ReaderCallbackFunction(1, presenter, annotation));
            dialog.show();
            // The listener is set on the wrapped platform dialog once it is shown, so it runs on
            // any dismissal, whichever button closes the dialog.
            dialog.dialog.setOnDismissListener(new DialogDismissListener(1));
        }
    }
}
