/*
 * Switch lookup table indexed by InfoDisplayType ordinal: TOC_LABEL maps to case 1 and every other
 * constant to 0. The NoSuchFieldError catch lets the table still load if TOC_LABEL is absent from
 * the enum at run time.
 */
package app.reader.ui;

import com.jalvinor.books.viewer.reader.CommonReaderSettings;

public abstract class InfoDisplayTypeMap {
    public static final /* synthetic */ int[] $SwitchMap$com$ridi$books$viewer$reader$CommonReaderSettings$InfoDisplayType;

    static {
        int[] iArr = new int[CommonReaderSettings.InfoDisplayType.values().length];
        try {
            iArr[CommonReaderSettings.InfoDisplayType.TOC_LABEL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$ridi$books$viewer$reader$CommonReaderSettings$InfoDisplayType = iArr;
    }
}
