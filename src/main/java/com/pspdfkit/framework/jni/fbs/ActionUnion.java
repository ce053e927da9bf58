/*
 * Lists the byte codes that Action.actionType() returns to tell which table the action union
 * holds, and name() turns a code into its label.
 */
package com.pspdfkit.framework.jni.fbs;

public final class ActionUnion {
    private ActionUnion() {
    }

    /**
     * NONE is also what actionType() falls back to when the field is absent, so no payload can be
     * read.
     */
    public static final byte NONE = 0;
    public static final byte GoToAction = 1;
    public static final byte GoToRemoteAction = 2;
    public static final byte GoToEmbeddedAction = 3;
    public static final byte LaunchAction = 4;
    public static final byte GenericAction = 5;
    public static final byte URIAction = 6;
    public static final byte HideAction = 7;
    public static final byte NamedAction = 8;
    public static final byte SubmitFormAction = 9;
    public static final byte ResetFormAction = 10;
    public static final byte JavaScriptAction = 11;
    public static final byte RenditionAction = 12;
    public static final byte RichMediaExecuteAction = 13;

    /**
     * Indexes names directly, so negative codes or codes above 13 throw. Keep the array in the
     * same order as the constants.
     */
    public static String name(int e) {
        return names[e];
    }

    private static final String[] names = {"NONE", "GoToAction", "GoToRemoteAction", "GoToEmbeddedAction", "LaunchAction", "GenericAction", "URIAction", "HideAction", "NamedAction", "SubmitFormAction", "ResetFormAction", "JavaScriptAction", "RenditionAction", "RichMediaExecuteAction",};
}
