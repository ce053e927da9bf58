/*
 * Maps the short action-kind codes read by Action.type() to their names, with name() indexing a
 * parallel array so that each code from 0 to 19 gets its label.
 */
package com.pspdfkit.framework.jni.fbs;

public final class ActionType {
    private ActionType() {
    }

    public static final short Unkown = 0;
    public static final short Goto = 1;
    public static final short GotoR = 2;
    public static final short GotoE = 3;
    public static final short Launch = 4;
    public static final short Thread = 5;
    public static final short URI = 6;
    public static final short Sound = 7;
    public static final short Movie = 8;
    public static final short Hide = 9;
    public static final short Named = 10;
    public static final short SubmitForm = 11;
    public static final short ResetForm = 12;
    public static final short ImportData = 13;
    public static final short JavaScript = 14;
    public static final short SetOCGState = 15;
    public static final short Rendition = 16;
    public static final short Trans = 17;
    public static final short Goto3dView = 18;
    public static final short RichMediaExecute = 19;

    /**
     * Looks the name up by array index, so a value outside 0 to 19 throws
     * ArrayIndexOutOfBoundsException. The array must stay in the same order as the constants
     * above.
     */
    public static String name(int e) {
        return names[e];
    }

    private static final String[] names = {"Unkown", "Goto", "GotoR", "GotoE", "Launch", "Thread", "URI", "Sound", "Movie", "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans", "Goto3dView", "RichMediaExecute",};
}
