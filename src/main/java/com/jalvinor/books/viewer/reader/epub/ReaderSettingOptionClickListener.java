/*
 * On click, toggles the scroll-mode option and stores its new checked state as the EPUB
 * scroll-mode setting. It then refreshes which panel options are enabled and posts a
 * ScrollModeChangedEvent.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.view.View;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.reader.ScrollModeChangedEvent;
import com.jalvinor.books.viewer.reader.view.ReaderSettingOptionView;

public final class ReaderSettingOptionClickListener implements View.OnClickListener {
    public final ReaderSettingOptionView option;
    public final EPubReaderSettingsPanel panel;

    public ReaderSettingOptionClickListener(ReaderSettingOptionView readerSettingOptionView, EPubReaderSettingsPanel ePubReaderSettingsPanel) {
        this.option = readerSettingOptionView;
        this.panel = ePubReaderSettingsPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Toggling comes first so that isChecked below reads the new state, not the state before
        // the click.
        this.option.toggle();
        EPubReaderSettingsPanel ePubReaderSettingsPanel = this.panel;
        ePubReaderSettingsPanel.getSettings().setEpubScrollModeEnabled(this.option.isChecked());
        ePubReaderSettingsPanel.updateOptionsEnabled(false);
        RxBus.post(new ScrollModeChangedEvent());
    }
}
