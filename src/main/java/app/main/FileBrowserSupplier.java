/*
 * Supplies one of two values for the file browser activity, chosen by the mode given at
 * construction. Mode 0 builds a fresh adapter, and any other mode reads the multi-selection limit
 * from the launching intent.
 */
package app.main;

import com.jalvinor.books.viewer.main.activity.FileBrowserActivity;
import com.jalvinor.books.viewer.main.activity.FileBrowserAdapter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class FileBrowserSupplier implements Function0 {
    public final int mode;
    public final FileBrowserActivity activity;

    public FileBrowserSupplier(FileBrowserActivity fileBrowserActivity, int i) {
        this.mode = i;
        this.activity = fileBrowserActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        FileBrowserActivity activity = this.activity;
        switch (mode) {
            case 0:
                String str = FileBrowserActivity.INTERNAL_STORAGE_PATH;
                FileBrowserActivity fileBrowserActivity = activity;
                // The activity fills both adapter arguments, and the adapter starts from a new,
                // empty list.
                return new FileBrowserAdapter(fileBrowserActivity, fileBrowserActivity, new ArrayList());
            default:
                String str2 = FileBrowserActivity.INTERNAL_STORAGE_PATH;
                // A missing extra yields Integer.MAX_VALUE, which makes selection effectively
                // unbounded.
                return Integer.valueOf(activity.getIntent().getIntExtra("multi_file_selection_limit", Integer.MAX_VALUE));
        }
    }
}
