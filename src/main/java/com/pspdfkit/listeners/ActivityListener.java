package com.pspdfkit.listeners;

import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.document.PSPDFDocument;

/**
 * General activity listener. Implement this to be notified about activity events.
 */
public interface ActivityListener extends DocumentListener {

    /**
     * Called when the title of the hosting activity is set.
     *
     * @param configuration Current configuration of the activity.
     * @param document      Document shown in the activity.
     */
    void onSetActivityTitle(PSPDFActivityConfiguration configuration, PSPDFDocument document);

    /**
     * Notification about action bar or action mode toggle of the activity.
     *
     * @param visible              true if the action bar or action mode are visible
     * @see android.view.ActionMode
     */
    void onToggleActionbarVisibility(boolean visible);
}
