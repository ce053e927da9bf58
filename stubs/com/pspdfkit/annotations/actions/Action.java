// Stand-in for the PDF SDK (not served; its renderer is native): what a link or outline entry does.
package com.pspdfkit.annotations.actions;

public abstract class Action {
    public abstract ActionType getType();
}
