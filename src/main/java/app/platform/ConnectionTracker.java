/*
 * Binds and unbinds Android services through one lazily created, process-wide tracker. bind
 * forwards to bindTracked, which refuses targets in a stopped package and then binds. Ordinary
 * connections are recorded in a concurrent map for the life of the binding, while
 * WrappedServiceConnection instances skip the map. unbind looks a connection up in that map,
 * unbinds the stored instance and drops the entry, and otherwise falls back to a plain
 * unbindService call. Unbind errors are swallowed on both paths.
 */
package app.platform;

import app.common.Preconditions;
import app.common.WrappedServiceConnection;
import app.wrappers.PackageManagerWrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    /**
     * Lock object for the double-checked creation of instance in getInstance.
     */
    public static final Object connections = new Object();
    /**
     * Maps each tracked ServiceConnection to itself; an entry lives from a bind attempt until that
     * bind fails or unbind runs.
     */
    public final ConcurrentHashMap trackedConnections = new ConcurrentHashMap();

    public ConnectionTracker() {
    }

    /**
     * The volatile field plus the second null check under the lock make concurrent first calls
     * share one tracker.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (connections) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    public final boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int i) {
        // The context's class name becomes the label shown in the duplicate-binding warning, and
        // no executor is passed.
        return bindTracked(context, context.getClass().getName(), intent, serviceConnection, i, null);
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof WrappedServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.trackedConnections;
            if (concurrentHashMap.containsKey(serviceConnection)) {
                // The finally removes the entry whether unbindService succeeds or throws, so the
                // map never keeps a connection after an unbind attempt.
                try {
                    context.unbindService((ServiceConnection) concurrentHashMap.get(serviceConnection));
                    return;
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
                    return;
                } finally {
                    concurrentHashMap.remove(serviceConnection);
                }
            }
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused2) {
        }
    }

    public final boolean bindTracked(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // Bit 2097152 of the returned flags is the one the warning calls STOPPED; an
                // unknown package skips this check and still binds.
                if ((PackageManagerWrapper.getInstance(context).getPackageInfo(0, packageName).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        if (serviceConnection instanceof WrappedServiceConnection) {
            // The executor overload exists only from API 29, so older devices and a null executor
            // use the three-argument form.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                return context.bindService(intent, i, executor, serviceConnection);
            }
            return context.bindService(intent, serviceConnection, i);
        }
        ConcurrentHashMap concurrentHashMap = this.trackedConnections;
        ServiceConnection serviceConnection2 = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
        // putIfAbsent returns the existing value, so this warns only when a different but equal
        // connection is already tracked; rebinding the same instance is silent.
        if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction()));
        }
        boolean bindService = false;
        try {
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bindService = context.bindService(intent, i, executor, serviceConnection);
            } else {
                bindService = context.bindService(intent, serviceConnection, i);
            }
            return bindService;
        } finally {
            // bindService stays false if the call throws, so a false return or an exception both
            // remove the entry, and only while it still maps to this connection.
            if (!bindService) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
            }
        }
    }
}
