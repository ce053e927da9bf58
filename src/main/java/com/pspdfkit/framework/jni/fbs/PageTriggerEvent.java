/*
 * Byte constants for page trigger events, with name() mapping each value to its label.
 */
package com.pspdfkit.framework.jni.fbs;

public final class PageTriggerEvent {
    public static final byte ClosePage = 1;
    public static final byte OpenPage = 0;
    private static final String[] names = {"OpenPage", "ClosePage"};

    private PageTriggerEvent() {
    }

    /**
     * Indexes names directly: 0 gives "OpenPage", 1 gives "ClosePage", and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String name(int e) {
        return names[e];
    }
}
