/*
 * Reads the bridgeless feature flag once at class initialization; later flag changes are not seen
 * here.
 */
package react.flags;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;

public abstract class BridgelessFlags {

    public static final boolean bridgelessArchitectureEnabled = ReactNativeFeatureFlags.enableBridgelessArchitecture();
}
