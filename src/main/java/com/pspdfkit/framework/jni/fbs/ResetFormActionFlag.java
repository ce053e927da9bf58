/*
 * Int constants for reset-form flags, with name() returning each value's label.
 */
package com.pspdfkit.framework.jni.fbs;

public final class ResetFormActionFlag {
    public static final int IncludeExclude = 1;
    public static final int None = 0;
    private static final String[] names = {"None", "IncludeExclude"};

    private ResetFormActionFlag() {
    }

    /**
     * 0 gives "None" and 1 gives "IncludeExclude"; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String name(int e) {
        return names[e];
    }
}
