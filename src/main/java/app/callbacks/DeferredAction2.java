/*
 * Zero-argument callback whose meaning is chosen by kind: kind 0 repositions the reading-note list
 * at index in a ReadingNotePagerAdapter according to a SortingType, and any other kind opens the
 * download-path dialog through RNSettingsManagerModule. The Object fields are cast differently in
 * each branch, so each constructor call must pass types that match its kind.
 */
package app.callbacks;

import android.app.Activity;
import android.widget.ListView;

import com.facebook.react.bridge.Promise;
import com.jalvinor.books.viewer.bridge.RNSettingsManagerModule;
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase;
import com.jalvinor.books.viewer.reader.readingnote.SortingType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredAction2 implements Function0<Object> {
    public final int kind;
    public final Object target;
    public final int index;
    public final Object argument;
    public final Object extra;

    /**
     * Index comes first and kind second in this parameter list, which differs from the order of
     * the fields.
     */
    public DeferredAction2(int index, int kind, Object target, Object argument, Object extra) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ReadingNotePagerAdapter adapter = (ReadingNotePagerAdapter) this.target;
                ListView listView = adapter.listViews[this.index];
                // A page whose list view slot is still null is skipped, and Unit is returned all
                // the same.
                if (listView != null) {
                    switch ((SortingType) this.argument) {
                        // CHAPTER order scrolls the list to the annotation passed as extra, while
                        // DATE order simply jumps to the first row.
                        case CHAPTER: {
                            adapter.scrollToSelected((AnnotationReadingNoteBase) this.extra, listView);
                            break;
                        }
                        case DATE: {
                            listView.setSelection(0);
                            break;
                        }
                        default: {
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                RNSettingsManagerModule rNSettingsManagerModule = (RNSettingsManagerModule) this.argument;
                return RNSettingsManagerModule.showDownloadPathDialog((Activity) this.target, this.index, rNSettingsManagerModule, (Promise) this.extra);
            }
        }
    }
}
