/*
 * Click handler for a settings toggle that flips a double-page option and its button together.
 * Mode 0 updates the landscape setting and any other mode updates the portrait one, both reached
 * through ReaderSettingsPanel.getSettings.
 */
package app.reader.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvinor.books.viewer.reader.BookReaderSettings;

public final class DoublePageToggleListener implements View.OnClickListener {
    public final int mode;
    public final ReaderSettingsPanel settingsOwner;
    public final CompoundButton toggleButton;

    public DoublePageToggleListener(ReaderSettingsPanel readerSettingsPanel, CompoundButton compoundButton, int i) {
        this.mode = i;
        this.settingsOwner = readerSettingsPanel;
        this.toggleButton = compoundButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                BookReaderSettings settings = this.settingsOwner.getSettings();
                CompoundButton compoundButton = this.toggleButton;
                // The setting gets the negation of the current checked state before toggle runs,
                // so both end up equal: an unchecked button stores true and then becomes checked.
                settings.setDoublePageEnabledInLandscapeMode(!compoundButton.isChecked());
                compoundButton.toggle();
                return;
            default:
                BookReaderSettings settings2 = this.settingsOwner.getSettings();
                CompoundButton compoundButton2 = this.toggleButton;
                settings2.setDoublePageEnabledInPortraitMode(!compoundButton2.isChecked());
                compoundButton2.toggle();
                return;
        }
    }
}
