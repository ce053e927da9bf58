// Stand-in for the PDF SDK (not served; its renderer is native): the kinds of actions.
package com.pspdfkit.annotations.actions;

public enum ActionType {
    GOTO,
    URI,
    NAMED,
}
