/*
 * Bundles many unrelated background jobs into one Callable. The constructor stores a numeric task
 * id and two untyped arguments, and call() switches on the id, casts the arguments to the types
 * that branch expects and runs it, so a mismatched id and argument pair fails with
 * ClassCastException. Branches pass values to the analytics client, write a cache file, call
 * animation, document, bitmap, zip and memoizer helpers, serialize objects into byte arrays, and
 * start the app's messaging service. Only case 7 touches shared state: the object from y.n(),
 * whose deque e it fills and whose cached class name b it sets under that object's lock.
 */
package app.bridge3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.k_2;
import com.airbnb.lottie.w_2;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.i0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.I_2;
import com.google.firebase.messaging.y;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.ImageDocumentLoader;
import com.pspdfkit.document.image.BitmapUtils;

import filecache.FileBackedCache;
import filecache.FileStore;
import filecache.StoredData;

import io.sentry.K_2;
import io.sentry.M0_2;
import io.sentry.V0_2;
import io.sentry.android.core.B_2;
import io.sentry.android.core.D_2;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.x1_2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntryRequest;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntryRequestSupplier;
import org.apache.commons.lang3.concurrent.Computable;
import org.apache.commons.lang3.concurrent.Memoizer;

public final class BackgroundTask implements Callable {
    /**
     * Selects the branch in call(). Any value other than 0 through 17 falls to the default branch,
     * so an unknown id is not rejected but treated as a Memoizer.a call.
     */
    public final int taskId;
    /**
     * Meaning depends on taskId: the module in cases 0 and 1, the FileBackedCache in case 2, the
     * Context in case 7, the serializer in cases 10 to 12.
     */
    public final Object arg1;
    /**
     * Cast per branch; in case 6 it is the disk cache, and in case 7 it is the intent to deliver.
     */
    public final Object arg2;

    /**
     * Stores the arguments without checking them, so type errors surface only when call() casts
     * them.
     */
    public BackgroundTask(final int taskId, final Object arg1, final Object arg2) {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object call() throws IOException {
        // Only case 7 sets this. It stays null when no service class could be resolved, which
        // leaves the outgoing intent unrestricted.
        String serviceClassName = null;
        switch (this.taskId) {
            case 0:
                {
                    // The analytics client is looked up from the module's React context on every
                    // call rather than kept.
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(
                            (ReactApplicationContext) ((FirebaseBaseModule) this.arg1).context);
                    Boolean enabled = (Boolean) this.arg2;
                    // Unboxing throws NullPointerException when arg2 is null, before anything is
                    // queued.
                    enabled.booleanValue();
                    d0_2 device = instance.a;
                    // getClass() serves as a null check, so a null field a fails here rather than
                    // inside e.
                    device.getClass();
                    // The flag goes into a new j0_2 with the same object and a trailing 0, and
                    // that j0_2 is passed to the object's e.
                    device.e(new j0_2(device, enabled, 0));
                    return null;
                }
            case 1:
                {
                    d0_2 instance1 = FirebaseAnalytics.getInstance(
                            (ReactApplicationContext) ((FirebaseBaseModule) this.arg1).context).a;
                    instance1.getClass();
                    // Same pattern as case 0, with arg2 cast to String and wrapped in an i0_2.
                    instance1.e(new i0_2(instance1, (String) this.arg2, 0));
                    return null;
                }
            case 2:
                {
                    FileBackedCache cache = (FileBackedCache) this.arg1;
                    StoredData data = (StoredData) this.arg2;
                    FileStore store = cache.store;
                    // Locking the store serializes writers that share it, so two flushes cannot
                    // interleave bytes in the same file.
                    synchronized (store) {
                        // Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents.
                        // Opening happens before the try, so a failure here throws with nothing to
                        // close.
                        FileOutputStream fileOutputStream = store.context.openFileOutput(store.fileName, 0);
                        try {
                            // The content's toString() is stored as UTF-8. A null content throws
                            // NullPointerException, and the finally still closes the stream.
                            fileOutputStream.write(data.content.toString().getBytes("UTF-8"));
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                    return null;
                }
            case 3:
                {
                    LottieAnimationView animationView = (LottieAnimationView) this.arg1;
                    // Field y decides whether a cache key is supplied to k_2.b.
                    boolean useCache = animationView.y;
                    String assetName = (String) this.arg2;
                    w_2 result;
                    if (useCache) {
                        Context context = animationView.getContext();
                        HashMap cache = k_2.a;
                        // The key prefixes the asset name, so asset "intro.json" is passed with
                        // key "asset_intro.json", and distinct assets get distinct keys.
                        result = k_2.b(context, assetName, "asset_" + assetName);
                    } else {
                        // A null key is passed when caching is off for this view.
                        result = k_2.b(animationView.getContext(), assetName, null);
                    }
                    return result;
                }
            case 4:
                return k_2.c((InputStream) this.arg1, (String) this.arg2);
            case 5:
                // Cases 4 and 5 only cast and forward; case 5 passes null as the first argument to
                // k_2.f.
                return k_2.f(null, (ZipInputStream) this.arg1, (String) this.arg2);
            case 6:
                {
                    BufferedDiskCache diskCache = (BufferedDiskCache) this.arg2;
                    // The argument order here takes arg1 first, uncast, and the cache from arg2
                    // second.
                    return BufferedDiskCache.e(this.arg1, diskCache);
                }
            case 7:
                {
                    Context context = (Context) this.arg1;
                    Intent messageIntent = (Intent) this.arg2;
                    y messaging = y.n();
                    messaging.getClass();
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Starting service");
                    }
                    ((ArrayDeque) messaging.e).offer(messageIntent);
                    // The outgoing intent carries only the action and this app's package, so
                    // resolution is limited to the app's own services.
                    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
                    intent.setPackage(context.getPackageName());
                    resolve: {
                        // Resolving and caching field b under the shared object's lock means
                        // concurrent deliveries resolve at most once after a success.
                        synchronized (messaging) {
                            String cachedClassName = (String) messaging.b;
                            // A cached name skips the package-manager lookup. Failures are not
                            // cached, so a later call tries again.
                            if (cachedClassName != null) {
                                serviceClassName = cachedClassName;
                            } else {
                                ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
                                if (resolveInfo != null) {
                                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                                    if (serviceInfo != null) {
                                        // A service declared by another package, or one with a
                                        // null name, is logged below and leaves the intent
                                        // unrestricted.
                                        if (context.getPackageName().equals(serviceInfo.packageName)) {
                                            String name = serviceInfo.name;
                                            if (name != null) {
                                                // A leading dot marks a name relative to the
                                                // package: package "a.b" with name ".Svc" yields
                                                // "a.b.Svc". Other names are used as given.
                                                if (name.startsWith(".")) {
                                                    messaging.b = context.getPackageName() + serviceInfo.name;
                                                } else {
                                                    messaging.b = serviceInfo.name;
                                                }
                                                serviceClassName = (String) messaging.b;
                                                // Leaves the labeled block after a successful
                                                // resolution, skipping the failure log.
                                                break resolve;
                                            }
                                        }
                                        Log.e("FirebaseMessaging",
                                                "Error resolving target intent service, skipping classname enforcement. Resolved service was: "
                                                + serviceInfo.packageName + "/" + serviceInfo.name);
                                        // Skips the second log, so only one error line is written
                                        // per failed resolution.
                                        break resolve;
                                    }
                                }
                                Log.e("FirebaseMessaging",
                                        "Failed to resolve target intent service, skipping classname enforcement");
                            }
                        }
                    }
                    if (serviceClassName != null) {
                        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                            Log.d("FirebaseMessaging", "Restricting intent to a specific service: ".concat(serviceClassName));
                        }
                        // Pins the intent to the resolved class within this package. Without a
                        // name, the intent is delivered by action and package alone.
                        intent.setClassName(context.getPackageName(), serviceClassName);
                    }
                    int code;
                    try {
                        ComponentName component;
                        // r(context) picks the start path. The else path uses plain startService
                        // and logs that the start may be delayed.
                        if (messaging.r(context)) {
                            component = I_2.c(context, intent);
                        } else {
                            component = context.startService(intent);
                            Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
                        }
                        // Status codes are -1 when a component was started, 404 when the start
                        // returned null, 401 on SecurityException and 402 on
                        // IllegalStateException. Other exceptions propagate.
                        if (component == null) {
                            Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                            code = 404;
                        } else {
                            code = -1;
                        }
                    } catch (SecurityException e) {
                        Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
                        code = 401;
                    } catch (IllegalStateException e2) {
                        Log.e("FirebaseMessaging", "Failed to start service while in background: " + e2);
                        code = 402;
                    }
                    return Integer.valueOf(code);
                }
            case 8:
                // Cases 8 and 9 only cast the context and source or Uri and forward them.
                return ImageDocumentLoader.a((Context) this.arg1, (DocumentSource) this.arg2);
            case 9:
                return BitmapUtils.a((Context) this.arg1, (Uri) this.arg2);
            case 10:
                {
                    K_2 serializer = (K_2) this.arg1;
                    x1_2 event = (x1_2) this.arg2;
                    // Cases 10 to 12 share this shape: the serializer writes the object through a
                    // buffered writer using charset V0_2.d into an in-memory stream, and the
                    // stream's bytes are returned. Both resources are closed on exit, also when e
                    // throws.
                    try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
                         BufferedWriter writer = new BufferedWriter
                                 (new OutputStreamWriter(stream, V0_2.d))) {
                        serializer.e(event, writer);
                        return stream.toByteArray();
                    }
                }
            case 11:
                {
                    K_2 serializer = (K_2) this.arg1;
                    M0_2 envelope = (M0_2) this.arg2;
                    try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
                         BufferedWriter writer = new BufferedWriter
                                 (new OutputStreamWriter(stream, V0_2.d))) {
                        // Same as case 10, with an M0_2 in place of the x1_2.
                        serializer.e(envelope, writer);
                        return stream.toByteArray();
                    }
                }
            case 12:
                {
                    K_2 serializer2 = (K_2) this.arg1;
                    io.sentry.clientreport.b_2 outcomes = (io.sentry.clientreport.b_2) this.arg2;
                    try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
                         BufferedWriter writer = new BufferedWriter
                                 (new OutputStreamWriter(stream, V0_2.d))) {
                        // Same again for the client-report object.
                        serializer2.e(outcomes, writer);
                        return stream.toByteArray();
                    }
                }
            case 13:
                // Passes field a of the B_2 argument, not the object itself, together with the
                // options.
                return D_2.c(((B_2) this.arg1).a, (SentryAndroidOptions) this.arg2);
            case 14:
                // Cases 14 to 16 forward to static ParallelScatterZipCreator helpers, with the
                // creator first and the supplier, callable or request second.
                return ParallelScatterZipCreator.a((ParallelScatterZipCreator) this.arg1,
                        (ZipArchiveEntryRequestSupplier) this.arg2);
            case 15:
                return ParallelScatterZipCreator.c((ParallelScatterZipCreator) this.arg1,
                        (Callable)
                        this.arg2);
            case 16:
                return ParallelScatterZipCreator.b((ParallelScatterZipCreator) this.arg1,
                        (ZipArchiveEntryRequest) this.arg2);
            case 17:
                // Case 17 passes a Computable and its argument; the default passes a Function and
                // its argument.
                return Memoizer.b((Computable) this.arg1, this.arg2);
            default:
                // Reached by 18 and by every other unlisted id, including negative ones.
                return Memoizer.a((Function) this.arg1, this.arg2);
        }
    }
}
