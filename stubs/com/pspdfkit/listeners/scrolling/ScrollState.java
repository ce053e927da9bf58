// Stand-in for the PDF SDK (not served; its renderer is native): how a document view is being scrolled.
package com.pspdfkit.listeners.scrolling;

public enum ScrollState {
    IDLE,
    DRAGGED,
    SETTLING,
}
