// Stand-in for the PDF SDK (not served; its renderer is native): opens an address.
package com.pspdfkit.annotations.actions;

public abstract class UriAction extends Action {
    public abstract String getUri();
}
