/*
 * Singleton holder for two static x values: emptyWorkSpec, built once in the static initializer,
 * and currentWorkSpec, which stays null until a caller assigns it.
 */
package app.work.util;

import androidx.work.impl.model.x;

import org.jetbrains.annotations.NotNull;

public final class WorkDefaults {
    public static x currentWorkSpec;
    public static final x emptyWorkSpec;
    @NotNull
    public static final WorkDefaults INSTANCE;

    static {
        WorkDefaults workDefaults = new WorkDefaults();
        INSTANCE = workDefaults;
        emptyWorkSpec = new x(null, 1, null, null);
    }
}
