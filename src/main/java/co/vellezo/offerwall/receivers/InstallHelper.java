/*
 * Reports a finished app install for a package that has a stored click key: the key is sent
 * through AdApi.reportInstall, and the outcome is handed to the InstallReceiver completion
 * callbacks built with the same context and package name.
 */
package co.vellezo.offerwall.receivers;

import io.reactivex.Observable;

import android.content.Context;

import co.vellezo.offerwall.VellezoInternal;
import co.vellezo.offerwall.ResultAction;
import co.vellezo.offerwall.api.AdApi;
import co.vellezo.offerwall.data.source.ConsumerAdapter;
import co.vellezo.offerwall.data.source.local.InstallPackages;

public abstract class InstallHelper
{

    public static void completeInstall(Context context, String packageName)
    {
        VellezoInternal vellezo = VellezoInternal.INSTANCE;

        if (context == null) {
            return;
        }

        if (packageName == null) {
            return;
        }

        // Only packages with a recorded click key are reported; with no key, or with a null
        // context or package name, the method returns without any request.
        String key = InstallPackages.getClickKey(context, packageName);
        if (key == null) {
            return;
        }
        
        int marker = InstallReceiver.INIT_MARKER;
        Observable request = AdApi.reportInstall(key);
        // Nothing is sent until this subscribe; following RxJava's order, the first consumer gets
        // emitted results, the second gets errors and ResultAction runs on completion.
        request.subscribe(new ConsumerAdapter(new InstallReceiver$Companion$complete$1(context, packageName), 16), new ConsumerAdapter(new InstallReceiver$Companion$complete$2(context, packageName), 17), new ResultAction(1));
    }
}
