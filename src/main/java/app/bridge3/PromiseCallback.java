/*
 * Connects the outcome of a Google Play services Task to a React Native Promise. onComplete picks
 * a static module handler by taskId and hands it the promise and the finished task. onCanceled and
 * onFailure ignore taskId and always go to the same two RNAnalyticsManagerModule handlers. Each
 * instance is bound to a single promise for its lifetime.
 */
package app.bridge3;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalvinor.books.viewer.bridge.RNAnalyticsManagerModule;
import com.jalvinor.books.viewer.bridge.RNAppPushManagerModule;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsModule;
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsModule;
import io.invertase.firebase.installations.ReactNativeFirebaseInstallationsModule;
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule;
import io.invertase.firebase.perf.ReactNativeFirebasePerfModule;

import listeners.CancelListener;
import listeners.FailureListener;

public final class PromiseCallback implements OnCompleteListener, FailureListener, CancelListener {
    /**
     * Ids 0 to 10 go to analytics, 11 to 13 to installations, 14 to 20 to performance, 23 to the
     * push manager, 24 to crashlytics and 25 to 28 to messaging.
     */
    public final int taskId;
    /**
     * Passed unchanged to whichever handler runs; settling it is left to that handler.
     */
    public final Promise promise;

    public PromiseCallback(final Promise promise, final int taskId) {
        this.taskId = taskId;
        this.promise = promise;
    }

    @Override
    public final void onCanceled() {
        // Cancellation is reported through the analytics manager for every taskId.
        RNAnalyticsManagerModule.onTaskCanceled(promise);
    }

    @Override
    public final void onComplete(final Task task) {
        // Each case returns right after its handler, so exactly one handler runs per completion.
        switch (this.taskId) {
            case 0:
                ReactNativeFirebaseAnalyticsModule.j(promise, task);
                return;
            case 1:
                ReactNativeFirebaseAnalyticsModule.c(promise, task);
                return;
            case 2:
                ReactNativeFirebaseAnalyticsModule.b(promise, task);
                return;
            case 3:
                ReactNativeFirebaseAnalyticsModule.k(promise, task);
                return;
            case 4:
                ReactNativeFirebaseAnalyticsModule.h(promise, task);
                return;
            case 5:
                ReactNativeFirebaseAnalyticsModule.g(promise, task);
                return;
            case 6:
                ReactNativeFirebaseAnalyticsModule.a(promise, task);
                return;
            case 7:
                ReactNativeFirebaseAnalyticsModule.f(promise, task);
                return;
            case 8:
                ReactNativeFirebaseAnalyticsModule.i(promise, task);
                return;
            case 9:
                ReactNativeFirebaseAnalyticsModule.e(promise, task);
                return;
            case 10:
                ReactNativeFirebaseAnalyticsModule.d(promise, task);
                return;
            case 11:
                ReactNativeFirebaseInstallationsModule.d(promise, task);
                return;
            case 12:
                ReactNativeFirebaseInstallationsModule.e(promise, task);
                return;
            case 13:
                ReactNativeFirebaseInstallationsModule.f(promise, task);
                return;
            case 14:
                ReactNativeFirebasePerfModule.d(promise, task);
                return;
            case 15:
                ReactNativeFirebasePerfModule.e(promise, task);
                return;
            case 16:
                ReactNativeFirebasePerfModule.g(promise, task);
                return;
            case 17:
                ReactNativeFirebasePerfModule.a(promise, task);
                return;
            case 18:
                ReactNativeFirebasePerfModule.b(promise, task);
                return;
            case 19:
                ReactNativeFirebasePerfModule.f(promise, task);
                return;
            case 20:
                ReactNativeFirebasePerfModule.c(promise, task);
                return;
            case 23:
                RNAppPushManagerModule.onTaskComplete(promise, task);
                return;
            case 24:
                ReactNativeFirebaseCrashlyticsModule.a(promise, task);
                return;
            case 25:
                ReactNativeFirebaseMessagingModule.j(promise, task);
                return;
            case 26:
                ReactNativeFirebaseMessagingModule.n(promise, task);
                return;
            case 27:
                ReactNativeFirebaseMessagingModule.d(promise, task);
                return;
            case 28:
                ReactNativeFirebaseMessagingModule.e(promise, task);
                return;
            default:
                // The default also catches ids 21 and 22, which have no case of their own, and any
                // value above 28 or below 0.
                ReactNativeFirebaseMessagingModule.g(promise, task);
                return;
        }
    }

    @Override
    public final void onFailure(final Exception e) {
        // Failures carry the exception to the analytics manager regardless of taskId.
        RNAnalyticsManagerModule.onTaskFailure(promise, e);
    }
}
