/*
 * Holds one URI string for an action; getType always reports ActionType.URI, and toString prints
 * it as URIAction{uri='...'}.
 */
package com.pspdfkit.annotations.actions;

public class URIAction extends Action {

    private final String uri;

    public URIAction(final String uri) {
        this.uri = uri;
    }

    /**
     * @return the URI of this action.
     */
    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "URIAction{" + "uri='" + uri + '\'' + '}';
    }

    @Override
    public ActionType getType() {
        return ActionType.URI;
    }
}
