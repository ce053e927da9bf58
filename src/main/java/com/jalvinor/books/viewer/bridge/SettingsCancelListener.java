/*
 * Dialog cancel listener that hands the dialog to one of four static settings callbacks chosen by
 * index. Index 0 is the SD card warning, 1 the passcode reset, 2 temporary files, and any other
 * value the download path.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.DialogInterface;

public final class SettingsCancelListener implements DialogInterface.OnCancelListener {

	public final int index;

	public SettingsCancelListener(int index) {
		this.index = index;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (index) {
            case 0:
                RNSettingsManagerModule.onSdCardWarningCanceled(dialog);
                break;
            case 1:
                RNSettingsManagerModule.onResetPasscodeDismiss(dialog);
                break;
            case 2:
                RNSettingsManagerModule.onTemporaryFilesDialogDismiss(dialog);
                break;
            default:
                RNSettingsManagerModule.onDownloadPathDialogDismiss(dialog);
                break;
        }
    }
}
