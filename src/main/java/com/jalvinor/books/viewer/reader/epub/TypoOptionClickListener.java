/*
 * Handles clicks on typography options by kind. Kinds 0 and 2 open a one-item option popup next to
 * an option view looked up by id. Kind 1 turns off the original line height, and any other kind
 * turns off the original paragraph spacing.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.view.View;

import com.jalvinor.books.viewer.reader.ViewUtils2;
import com.jalvinor.books.viewer.reader.view.ReaderSettingPanel;

import java.util.List;

public final class TypoOptionClickListener implements View.OnClickListener {
    public final EpubTypoSettingsPanel panel;
    public final int kind;

    public TypoOptionClickListener(EpubTypoSettingsPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReaderSettingPanel readerSettingPanel = this.panel;
        switch (kind) {
            case 0:
                EpubTypoSettingsPanel epubTypoSettingsPanel = this.panel;
                View optionView = ViewUtils2.getOptionView(2131362717, epubTypoSettingsPanel);
                List listOf = kotlin.collections.z_2.b("\uc6d0\ubcf8\uc73c\ub85c \ubcf4\uae30");
                // Passes true and a null final argument; the chosen item goes to a
                // TypoToggleHandler of type 0 bound to this panel.
                epubTypoSettingsPanel.showOptionPopup(optionView, listOf, true, new TypoToggleHandler(epubTypoSettingsPanel, 0), null);
                return;
            case 1:
                readerSettingPanel.setUseOriginalLineHeight(false);
                return;
            case 2:
                EpubTypoSettingsPanel epubTypoSettingsPanel2 = this.panel;
                View optionView2 = ViewUtils2.getOptionView(2131362924, epubTypoSettingsPanel2);
                List listOf2 = kotlin.collections.z_2.b("\uc6d0\ubcf8\uc73c\ub85c \ubcf4\uae30");
                // Same popup as kind 0, anchored to a different option view and handing the choice
                // to a TypoToggleHandler of type 1.
                epubTypoSettingsPanel2.showOptionPopup(optionView2, listOf2, true, new TypoToggleHandler(epubTypoSettingsPanel2, 1), null);
                return;
            // Any kind other than 0, 1 or 2 lands here, so an unknown kind also turns off the
            // original paragraph spacing.
            default:
                readerSettingPanel.setUseOriginalParagraphSpacing(false);
                return;
        }
    }
}
