package com.pspdfkit.configuration.activity;

/**
 * Describes how the HUD is displayed.
 */
public enum HUDViewMode {

    /**
     * Exposed as getDefault; reordering constants changes their ordinals.
     */
    HUD_VIEW_MODE_AUTOMATIC,
    HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES,
    HUD_VIEW_MODE_VISIBLE,
    HUD_VIEW_MODE_HIDDEN;

    /**
     * Default value for the HUD view mode (HUD_VIEW_MODE_AUTOMATIC).
     */
    public static HUDViewMode getDefault() {
        return HUD_VIEW_MODE_AUTOMATIC;
    }

}
