package app.main;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Uses only the default behaviour of DrawerLayout.SimpleDrawerListener; it adds no state.
 */
public final class ImageFetchState extends DrawerLayout.SimpleDrawerListener {
    public ImageFetchState() {}
}
