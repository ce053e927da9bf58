/*
 * Exposes methods to the JavaScript of the help page shown in HelpWebViewActivity. Page scripts
 * can show dialogs, set the title, close the screen, open URIs, join through participate and read
 * user parameters from VellezoInternal. Methods that touch views post their work with
 * runOnUiThread, because WebView calls bridge methods off the main thread. The getters return
 * null, or 0 for birth year, when reading the parameters throws.
 */
package co.vellezo.offerwall.ui;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.OfwSdkUtils;

public final class HelpJsInterface {
    public final HelpWebViewActivity activity;

    @JavascriptInterface
    public void showAlert(final String string2) {
        this.activity.runOnUiThread(() -> this.activity.showDialog(string2, null));
    }

    @JavascriptInterface
    public void showAlert(final String string2, final String string3) {
        // Unlike the one-argument form, which shows the dialog with no button listener, this wraps
        // string3 in a DialogButtonListener of kind 0.
        this.activity.runOnUiThread(() -> this.activity.showDialog(string2, new DialogButtonListener(0, this, string3)));
    }

    public HelpJsInterface(HelpWebViewActivity system) {
        this.activity = system;
    }

    @JavascriptInterface
    public boolean close() {
        // Returns false instead of throwing when finish fails, so the script learns whether the
        // screen closed.
        try {
            this.activity.finish();
            return true;
        } catch (Exception e9) {
            return false;
        }
    }

    @JavascriptInterface
    public String getAdvertisingId() {
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            return VellezoInternal.getParams().advertisingId;
        } catch (Exception e9) {
            return null;
        }
    }

    @JavascriptInterface
    public int getBirthYear() {
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            // 0 is also the failure value, so the page cannot tell an error from a stored birth
            // year of 0.
            return VellezoInternal.getParams().birthYear;
        } catch (Exception e9) {
            return 0;
        }
    }

    @JavascriptInterface
    public String getDeviceModel() {
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            return VellezoInternal.getParams().deviceModel;
        } catch (Exception e9) {
            return null;
        }
    }

    @JavascriptInterface
    public String getGender() {
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            // A null gender makes getValue throw, which lands in the catch and returns null.
            return VellezoInternal.getParams().gender.getValue();
        } catch (Exception e9) {
            return null;
        }
    }

    @JavascriptInterface
    public String getUid() {
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            return VellezoInternal.getParams().getUserId();
        } catch (Exception e9) {
            return null;
        }
    }

    @JavascriptInterface
    public void helloWorld() {
        int marker = HelpWebViewActivity.INIT_MARKER;
    }

    @JavascriptInterface
    public String participate(int n6) {
        HelpWebViewActivity system = this.activity;
        try {
            int marker = HelpWebViewActivity.INIT_MARKER;
            // Without a user id the viewer helper is launched on this activity instead; with one,
            // participate runs with n6 and reports to a BridgeResultCallback that holds this
            // bridge.
            if (VellezoInternal.getParams().getUserId() == null) {
                VellezoInternal.INSTANCE.getViewerHelper().launch(system);
            } else {
                VellezoInternal vellezo = VellezoInternal.INSTANCE;
                VellezoInternal.participate(n6, new BridgeResultCallback(this));
            }
        } catch (Exception e9) {
        }
        // Returns null to the script whichever branch ran or whether it threw.
        return null;
    }

    @JavascriptInterface
    public boolean perform(String object) {
        Context system = this.activity;
        try {
            // The string is parsed as a URI and turned into an Intent by OfwSdkUtils; false means
            // something on the way threw, for example ActivityNotFoundException when no app
            // handles the intent.
            system.startActivity(OfwSdkUtils.INSTANCE.createIntent(system, Uri.parse(object)));
            return true;
        } catch (Exception e9) {
            return false;
        }
    }

    @JavascriptInterface
    public void setTitle(final String string2) {
        this.activity.runOnUiThread(() -> this.activity.titleView.setText(string2));
    }
}
