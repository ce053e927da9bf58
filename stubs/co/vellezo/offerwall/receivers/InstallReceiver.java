// Stand-in for the offerwall SDK (not served): reports an app installed through an ad when the system announces the new package.
package co.vellezo.offerwall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallReceiver extends BroadcastReceiver {
    public static int INIT_MARKER;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            InstallHelper.completeInstall(context, data.getSchemeSpecificPart());
        }
    }
}
