/*
 * Forwards the enabled flag carried by a bus event to the shared EventLogger's measurement client,
 * by queueing an o0 task built from that client and the flag.
 */
package app.analytics;

import app.checks.NullChecks;
import app.eventbus.BusEvent;
import app.eventbus.BusListener;

import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.o0;

public final class ConsentListener implements BusListener {
    @Override
    public final void onEvent(BusEvent event) {
        boolean enabled = event.payload.enabled;
        // The static instance is read and used while holding the EventLogger class lock, and the
        // null check runs before any cast or enqueue.
        synchronized (EventLogger.class) {
            EventLogger eventLogger = EventLogger.instance;
            NullChecks.checkNotNull(eventLogger);
            d0_2 client = (d0_2) eventLogger.core.client;
            client.e(new o0(client, enabled));
        }
    }
}
