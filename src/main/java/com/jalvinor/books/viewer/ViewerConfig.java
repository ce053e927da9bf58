/*
 * Singleton config holding a fixed store name, a store flag fixed to true, and two Lazy values
 * built by DeviceInfoSupplier; getDeviceNick returns the second.
 */
package com.jalvinor.books.viewer;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ViewerConfig {
    public static final ViewerConfig INSTANCE = new ViewerConfig();

    /**
     * Kotlin lazy runs each supplier on the first getValue and caches the result; the two differ
     * only by the int passed.
     */
    public static final Lazy lazyDefaults = LazyKt.lazy(new DeviceInfoSupplier(0));
    public static final Lazy lazyFallbacks = LazyKt.lazy(new DeviceInfoSupplier(1));

    public static final String STORE_NAME = "ridiplaystore";
    public static final boolean isStoreEnabled = true;

    public boolean isStoreEnabled() {
        return isStoreEnabled;
    }

    /** The device's name as the account's device list shows it. */
    public String getDeviceNick() {
        return (String) lazyFallbacks.getValue();
    }
}
