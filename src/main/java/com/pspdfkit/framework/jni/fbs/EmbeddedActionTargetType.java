/*
 * Names the two byte codes that GoToEmbeddedAction.targetType() can hold; name() indexes the
 * array, so any other value throws.
 */
package com.pspdfkit.framework.jni.fbs;

public final class EmbeddedActionTargetType {
    private EmbeddedActionTargetType() {
    }

    public static final byte PARENT = 0;
    public static final byte CHILD = 1;

    public static String name(int e) {
        return names[e];
    }

    private static final String[] names = {"PARENT", "CHILD",};
}
