/*
 * Passes analytics events and callback registrations through EventValidator before they reach the
 * AnalyticsCore client. logEvent checks the origin, then the params, then the event, and only
 * after all three pass does it queue a g0_2 task on the core's client. registerListener refuses an
 * origin that already has a stored listener. It builds a listener only for the "fiam" and "clx"
 * origins, registers it with the core inside an EventAction, and records it in the listener map.
 * ConsentListener reads the static instance while holding a lock on this class.
 */
package app.analytics;

import app.checks.NullChecks;
import app.events.EventAction;
import app.events.EventValidator;
import app.measurement.AnalyticsCore;
import app.registration.Registration;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.crypto.tink.internal.x;
import com.jalvinor.books.viewer.reader.bom.TypeDispatcher;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class EventLogger implements AnalyticsBridge {
    /**
     * Static shared logger; ConsentListener reads it under the class lock and runs a null check on
     * it before use.
     */
    public static volatile EventLogger instance;
    public final AnalyticsCore core;
    /**
     * Keyed by origin name; each value is the listener object that registerListener built for that
     * origin.
     */
    public final ConcurrentHashMap listeners;

    public EventLogger(AnalyticsCore analyticsCore) {
        NullChecks.checkNotNull(analyticsCore);
        this.core = analyticsCore;
        this.listeners = new ConcurrentHashMap<>();
    }


    public final void logEvent(String name, String eventName, Bundle params) {
        if (!EventValidator.isAllowedOrigin(name)) {
            return;
        }
        // The params check runs before the event check, so a rejected Bundle never reaches
        // isAllowedEvent.
        if (EventValidator.isAllowedParams(params, eventName)) {
            if (EventValidator.isAllowedEvent(name, eventName, params)) {
                // The "clx" origin's "_ae" event gets a long "_r" of 1 written into params in
                // place, so the caller's Bundle carries it too.
                if ("clx".equals(name) && "_ae".equals(eventName)) {
                    params.putLong("_r", 1L);
                }
                d0_2 client = (d0_2) this.core.client;
                client.e(new g0_2(client, name, eventName, params, true, 2));
            }
        }
    }



    public final Registration registerListener(String str, io.sentry.internal.debugmeta.c_2 callback) {
        Registration registration;
        // Returns null when the origin fails validation or already has a non-null stored listener.
        // hasListener is false for "", so an empty name gets past this check, matches neither
        // branch below, and also ends with null.
        if (!EventValidator.isAllowedOrigin(str) || ((!str.isEmpty() && hasListener(str) && this.listeners.get(str) != null))) {
            return null;
        }
        Object listener = null;
        if ("fiam".equals(str)) {
            // The fiam listener keeps the callback in its c field, and its b field gets a fresh
            // HashSet once it has been handed to the core.
            x fiamListener = new x(13, false);
            fiamListener.c = callback;
            this.core.addEventListener(new EventAction(fiamListener, 0));
            fiamListener.b = new HashSet<>();
            listener = fiamListener;
        } else if ("clx".equals(str)) {
            TypeDispatcher typeDispatcher = new TypeDispatcher(3, false);
            typeDispatcher.target = callback;
            this.core.addEventListener(new EventAction(typeDispatcher, 1));
            listener = typeDispatcher;
        }
        // A Registration(25) is returned only when a listener was built and stored; any other
        // allowed origin name gets null.
        if (listener != null) {
            this.listeners.put(str, listener);
            registration = new Registration(25);
        } else {
            registration = null;
        }
        return registration;
    }

    /**
     * Empty names are never treated as registered, whatever the map holds.
     */
    private final boolean hasListener(String str) {
        if (!str.isEmpty() && this.listeners.containsKey(str)) {
            return true;
        }
        return false;
    }
}
