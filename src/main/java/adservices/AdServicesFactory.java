/*
 * Hands out fresh builders and fixed values for the ad services API types, plus a cast to
 * SegmentFinder. Every method is static and keeps no state, so calls can come in any order. Each
 * builder method creates a new builder on every call, so the caller owns and configures it.
 */
package adservices;

import android.adservices.common.AdData;
import android.adservices.common.AdSelectionSignals;
import android.adservices.common.AdTechIdentifier;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.text.SegmentFinder;

public abstract class AdServicesFactory {

    // Intentionally empty.
    public static void checkAdDataApi() {}

    // Intentionally empty.
    public static void checkCustomAudienceApi() {}

    // Intentionally empty.
    public static void checkJoinRequestApi() {}

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * Sets fixed metadata that flags the ad as not real, then returns whatever setMetadata returns
     * so the call can be chained.
     */
    public static AdData.Builder withDefaultMetadata(AdData.Builder builder) {
        String metadata = "{'isRealAd': false}";
        return builder.setMetadata(metadata);
    }

    /**
     * Builds the signals from an empty object literal, giving a signals value with no entries.
     */
    public static AdSelectionSignals emptyAdSelectionSignals() {
        String emptySignals = "{}";
        return AdSelectionSignals.fromString(emptySignals);
    }

    /**
     * Returns an identifier for the same fixed domain string on every call.
     */
    public static AdTechIdentifier facebookAdTechIdentifier() {
        String fbDomain = "facebook.com";
        return AdTechIdentifier.fromString(fbDomain);
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * Plain cast: a null argument comes back as null, and any non-null object that is not a
     * SegmentFinder throws ClassCastException here.
     */
    public static SegmentFinder asSegmentFinder(Object o) {
        return (SegmentFinder) o;
    }

    // Intentionally empty.
    public static void checkSegmentFinderApi() {}

}
