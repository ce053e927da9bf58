/*
 * Identifies an API use by its client, API and tag, for use as a hash key.
 */
package reader.selection;

import java.util.Arrays;

public final class ApiKey {
    public final io.sentry.internal.debugmeta.c_2 client;
    public final com.google.android.gms.common.api.b_2 api;
    /**
     * Computed once from the three fields with Arrays.hashCode, which accepts nulls. Two keys
     * built from equal parts get the same hash and compare equal.
     */
    public final int hash;
    public final String tag;

    public ApiKey(io.sentry.internal.debugmeta.c_2 client, com.google.android.gms.common.api.b_2 api, String tag) {
        this.client = client;
        this.api = api;
        this.tag = tag;
        this.hash = Arrays.hashCode(new Object[]{client, api, tag});
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (!(other instanceof ApiKey)) {
            return false;
        } else {
            io.sentry.internal.debugmeta.c_2 value1 = this.client;
            io.sentry.internal.debugmeta.c_2 value2 = ((ApiKey) other).client;
            // Compares all three fields with Preconditions.equal; all three must match.
            return support.Preconditions.equal(value1, value2) && support.Preconditions.equal(this.api, ((ApiKey) other).api) && support.Preconditions.equal(this.tag, ((ApiKey) other).tag);
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
