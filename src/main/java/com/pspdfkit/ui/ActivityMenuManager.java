/*
 * Builds the activity's action-bar options from a configuration and the current document, and
 * turns taps on them into calls on an ActivityMenuListener. Icons are fetched once in the
 * constructor. onCreateOptionsMenu adds the enabled items, dims an icon by alpha when there is no
 * document or no permission, and keeps item references. updateMenuIcons later uses those
 * references to swap in normal or activated tinted icons for the view in front. hideMenu and
 * showMenu flip a flag and invalidate the activity's options menu, so the next build either leaves
 * the menu empty or rebuilds it.
 */
package com.pspdfkit.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.widget.AppCompatDrawableManager;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.AnnotationToolManager;
import com.pspdfkit.framework.LocalizationUtils;

/**
 * Manages menu options and icons. Refreshes showing options and icons when required and currently enabled menu options change.
 */
public class ActivityMenuManager {

    public static final int MENU_OPTION_THUMBNAIL_GRID = R.id.pspdf__menu_option_thumbnail_grid;
    public static final int MENU_OPTION_SEARCH = R.id.pspdf__menu_option_search;
    public static final int MENU_OPTION_OUTLINE = R.id.pspdf__menu_option_outline;
    public static final int MENU_OPTION_EDIT_ANNOTATIONS = R.id.pspdf__menu_option_edit_annotations;
    public static final int MENU_OPTION_SHARE_MENU = R.id.pspdf__menu_option_share_menu;
    public static final int MENU_OPTION_SHARE = R.id.pspdf__menu_option_share;
    public static final int MENU_OPTION_OPEN = R.id.pspdf__menu_option_open;

    private final PSPDFActivityConfiguration activityConfiguration;
    /**
     * If the configuration has no theme, the constructor replaces it with a default built for the
     * owner, so it is never null after construction.
     */
    private ActionBarIconsThemeConfiguration abThemeConfig;
    private final Activity owner;

    /**
     * These drawables are loaded once and reused on every menu rebuild, so the alpha and color
     * filters set on them persist between calls until set again.
     */
    private final Drawable thumbnailGridIcon;
    private final Drawable thumbnailGridIconActivated;
    private final Drawable outlineIcon;
    private final Drawable outlineIconActivated;
    private final Drawable searchIcon;
    private final Drawable searchIconActivated;
    private final Drawable editAnnotationsIcon;
    private final Drawable shareIcon;

    private final ActivityMenuListener listener;

    /**
     * These hold the items from the latest build; they stay null until an item is first added and
     * are not reset when a later build leaves that item out.
     */
    private MenuItem miOutline;
    private MenuItem miSearch;
    private MenuItem miThumbnailGrid;
    private MenuItem miEditAnnotations;
    private SubMenu miShare;

    /**
     * Starts true; hideMenu and showMenu set it, and onCreateOptionsMenu leaves the menu empty
     * while it is false.
     */
    private boolean showingMenu = true;

    public ActivityMenuManager(final Activity owner, final ActivityMenuListener listener,
            final PSPDFActivityConfiguration activityConfiguration) {
        this.owner = owner;
        this.listener = listener;
        this.activityConfiguration = activityConfiguration;

        abThemeConfig = activityConfiguration.getActionBarIconsThemeConfiguration();
        if (abThemeConfig == null) {
            abThemeConfig = new ActionBarIconsThemeConfiguration.Builder(owner).build();
        }

        // Each icon resource is resolved through AppCompatDrawableManager, which can also load
        // vector drawables on older platform versions; later code checks each icon for null before
        // using it.
        final AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        thumbnailGridIcon = drawableManager.getDrawable(owner, abThemeConfig.getThumbnailGridIcon());
        thumbnailGridIconActivated = drawableManager.getDrawable(owner, abThemeConfig.getThumbnailGridIconActivated());
        outlineIcon = drawableManager.getDrawable(owner, abThemeConfig.getOutlineIcon());
        outlineIconActivated = drawableManager.getDrawable(owner, abThemeConfig.getOutlineIconActivated());
        searchIcon = drawableManager.getDrawable(owner, abThemeConfig.getSearchIcon());
        searchIconActivated = drawableManager.getDrawable(owner, abThemeConfig.getSearchIconActivated());
        editAnnotationsIcon = drawableManager.getDrawable(owner, abThemeConfig.getEditAnnotationsIcon());
        shareIcon = drawableManager.getDrawable(owner, abThemeConfig.getShareIcon());
    }

    /**
     * Updates the menu according to the activity configuration and the current document.
     */
    public boolean onCreateOptionsMenu(final Menu menu, final PSPDFDocument document) {
        // Clearing first means each call rebuilds the menu from scratch, so repeated builds never
        // duplicate items.
        menu.clear();
        // Don't draw the menu while it is hidden.
        if (!showingMenu) {
            return false;
        }
        // Set to true once any action item is added; the share submenu alone does not set it, so a
        // menu holding only share returns false.
        boolean result = false;
        Resources res = owner.getResources();

        boolean editEnabled =
                AnnotationToolManager.getInstance().isAnnotationEditingEnabled(owner, activityConfiguration.getConfiguration());

        if (editEnabled) {
            result = true;

            miEditAnnotations =
                    menu.add(Menu.NONE, MENU_OPTION_EDIT_ANNOTATIONS, Menu.NONE, res
                            .getString(R.string.pspdf__annotations));

            // Annotation editing is usable only with a loaded document that grants
            // ANNOTATIONS_AND_FORMS; otherwise the item stays visible but disabled, and its icon
            // drops to alpha 128 of 255.
            final boolean isEnabled = document != null && document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS);

            if (editAnnotationsIcon != null) {
                editAnnotationsIcon.setAlpha(isEnabled ? 255 : 128);
            }

            if (miEditAnnotations != null) {
                miEditAnnotations.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miEditAnnotations.setEnabled(isEnabled);
            }
        }

        // One item serves both the outline and the annotation list, so it appears when either one
        // is enabled.
        if (activityConfiguration.isOutlineEnabled() || activityConfiguration.isAnnotationListEnabled()) {
            result = true;

            miOutline =
                    menu.add(Menu.NONE, MENU_OPTION_OUTLINE, Menu.NONE, res
                            .getString(R.string.pspdf__activity_menu_outline));

            final boolean noOutline = document == null || document.getInternal().outline.isEmpty();
            // Example: a document with an empty outline but the annotation list enabled still gets
            // an enabled item. With the annotation list disabled, the item is disabled and
            // retitled to the no-outline string. Without a document it is always disabled.
            final boolean isEnabled = document != null && (!noOutline || activityConfiguration.isAnnotationListEnabled());

            if (outlineIcon != null) {
                outlineIcon.setAlpha(isEnabled ? 255 : 128);
            }

            if (miOutline != null) {
                if (!isEnabled) {
                    miOutline.setTitle(R.string.pspdf__activity_menu_no_outline);
                }
                miOutline.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miOutline.setEnabled(isEnabled);
            }
        }

        if (activityConfiguration.isSearchEnabled()) {
            result = true;
            miSearch =
                    menu.add(Menu.NONE, MENU_OPTION_SEARCH, Menu.NONE,
                            res.getString(R.string.pspdf__activity_menu_search));

            if (searchIcon != null) {
                // Search, like the thumbnail grid below, needs only a loaded document to be
                // enabled.
                searchIcon.setAlpha(document != null ? 255 : 128);
            }
            if (miSearch != null) {
                miSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miSearch.setEnabled(document != null);
            }
        }

        if (activityConfiguration.isShareEnabled()) {
            // Share is a submenu whose Share and Open children lead to performShareAction and
            // performOpenAction; only the parent item is shown as an action and disabled when
            // there is no document.
            miShare =
                    menu.addSubMenu(Menu.NONE, MENU_OPTION_SHARE_MENU, Menu.NONE,
                            res.getString(R.string.pspdf__share));

            final boolean isEnabled = document != null;

            if (shareIcon != null) {
                shareIcon.setAlpha(isEnabled ? 255 : 128);
            }

            if (miShare != null) {
                miShare.add(Menu.NONE, MENU_OPTION_SHARE, Menu.NONE, LocalizationUtils.getString(owner, R.string.pspdf__share));
                miShare.add(Menu.NONE, MENU_OPTION_OPEN, Menu.NONE, LocalizationUtils.getString(owner, R.string.pspdf__open));
                miShare.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miShare.getItem().setEnabled(isEnabled);
            }
        }

        if (activityConfiguration.isThumbnailGridEnabled()) {
            result = true;
            miThumbnailGrid =
                    menu.add(Menu.NONE, MENU_OPTION_THUMBNAIL_GRID, Menu.NONE,
                            res.getString(R.string.pspdf__activity_menu_pagegrid));

            if (thumbnailGridIcon != null) {
                thumbnailGridIcon.setAlpha(document != null ? 255 : 128);
            }
            if (miThumbnailGrid != null) {
                miThumbnailGrid.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miThumbnailGrid.setEnabled(document != null);
            }
        }

        return result;
    }

    /**
     * Routes taps on the menu option to the appropriate click handlers.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the thumbnail grid, search and outline taps return true; edit annotations, share
        // and open make their listener calls and then return false, as does any other ID.
        int id = item.getItemId();

        if (id == MENU_OPTION_THUMBNAIL_GRID) {
            listener.toggleView(PSPDFViews.Type.VIEW_THUMBNAIL_GRID);
            return true;
        } else if (id == MENU_OPTION_SEARCH) {
            listener.toggleView(PSPDFViews.Type.VIEW_SEARCH,
                    activityConfiguration.getSearchType() == 1 ? 300L : 0L);
            return true;
        } else if (id == MENU_OPTION_OUTLINE) {
            listener.toggleView(PSPDFViews.Type.VIEW_OUTLINE);
            return true;
        } else if (id == MENU_OPTION_EDIT_ANNOTATIONS) {
            listener.toggleView(PSPDFViews.Type.VIEW_NONE);
            listener.startEditingAnnotations();
        } else if (id == MENU_OPTION_SHARE) {
            listener.performShareAction();
        } else if (id == MENU_OPTION_OPEN) {
            listener.performOpenAction();
        }
        return false;
    }

    /**
     * Updates the menu icons to respect what's currently shown.
     * @param viewId View which is currently shown.
     */
    public void updateMenuIcons(PSPDFViews.Type viewId) {
        // Colors are read from the theme on each call. At most one of outline, search and
        // thumbnail grid can be activated, since each is compared against the single shown view.
        // Edit annotations and share have no activated icon and always get the normal one.
        int normalIconsColor = abThemeConfig.getIconsColor();
        int activatedIconsColor = abThemeConfig.getIconsColorActivated();

        updateMenuIconState(miOutline, viewId == PSPDFViews.Type.VIEW_OUTLINE, normalIconsColor, activatedIconsColor,
                outlineIcon, outlineIconActivated);
        updateMenuIconState(miSearch, viewId == PSPDFViews.Type.VIEW_SEARCH, normalIconsColor, activatedIconsColor,
                searchIcon, searchIconActivated);
        updateMenuIconState(miThumbnailGrid, viewId == PSPDFViews.Type.VIEW_THUMBNAIL_GRID, normalIconsColor,
                activatedIconsColor, thumbnailGridIcon, thumbnailGridIconActivated);
        updateMenuIconState(miEditAnnotations, false, normalIconsColor, activatedIconsColor,
                editAnnotationsIcon, null);
        updateMenuIconState(miShare != null ? miShare.getItem() : null, false, normalIconsColor, activatedIconsColor,
                shareIcon, null);
    }

    /**
     * SRC_ATOP recolors the drawable's opaque pixels and keeps its shape. The activated icon is
     * used only when the item is activated and that icon exists; otherwise the normal icon is set
     * even when null, which removes the item's icon. A null item, one never added, is skipped.
     */
    private void updateMenuIconState(MenuItem item, boolean activated, int icoColor, int activeIcoColor,
            Drawable normalIcon, Drawable activeIcon) {
        if (item == null) {
            return;
        }

        if (activated && activeIcon != null) {
            activeIcon.setColorFilter(activeIcoColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(activeIcon);
        } else {
            if (normalIcon != null) {
                normalIcon.setColorFilter(icoColor, PorterDuff.Mode.SRC_ATOP);
            }
            item.setIcon(normalIcon);
        }
    }

    /**
     * Takes effect on the next menu build, where onCreateOptionsMenu sees the cleared flag,
     * empties the menu and returns false.
     */
    public void hideMenu() {
        showingMenu = false;
        owner.invalidateOptionsMenu();
    }

    /**
     * The items come back on the next build that this invalidation brings about.
     */
    public void showMenu() {
        showingMenu = true;
        owner.invalidateOptionsMenu();
    }

    /**
     * Returns the non-activated icons color.
     * @return Non-activated icons color.
     */
    public int getIconsColor() {
        return abThemeConfig.getIconsColor();
    }

    /**
     * Returns the activated icons color.
     * @return Activated icons color.
     */
    public int getActiveIconsColor() {
        return abThemeConfig.getIconsColorActivated();
    }

    /**
     * Interface for listeners to the menu events.
     */
    public interface ActivityMenuListener {
        /**
         * Called with the view type of the tapped item; the form with a delay is used only for
         * search, with 300 or 0 depending on the search type.
         */
        void toggleView(PSPDFViews.Type view);

        void toggleView(PSPDFViews.Type view, long delay);

        /**
         * Called when the menu option "Share" is clicked.
         */
        void performShareAction();

        /**
         * Called when the menu option "Open" is clicked.
         */
        void performOpenAction();

        /**
         * Called right after toggleView(VIEW_NONE) when the edit annotations item is tapped.
         */
        void startEditingAnnotations();
    }

}
