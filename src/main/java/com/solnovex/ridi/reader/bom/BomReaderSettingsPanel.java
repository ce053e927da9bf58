/*
 * Reader settings panel that keeps all base behaviour but reports that it shows no extra options.
 */
package com.solnovex.ridi.reader.bom;

import android.content.Context;
import android.util.AttributeSet;

import com.solnovex.ridi.reader.view.ReaderSettingsPanel;

public class BomReaderSettingsPanel extends ReaderSettingsPanel {
    public BomReaderSettingsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BomReaderSettingsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean showsExtraOptions() {
        return false;
    }
}
