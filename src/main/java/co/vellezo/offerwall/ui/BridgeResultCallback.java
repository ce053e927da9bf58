/*
 * Carries the HelpJsInterface bridge into BaseCallback, as built by HelpJsInterface.participate
 * for its result.
 */
package co.vellezo.offerwall.ui;

import co.vellezo.offerwall.BaseCallback;

public final class BridgeResultCallback extends BaseCallback {
    public final HelpJsInterface bridge;

    public BridgeResultCallback(HelpJsInterface bridge) {
        this.bridge = bridge;
    }
}
