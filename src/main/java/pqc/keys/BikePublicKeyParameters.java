/*
 * Non-private key parameters that hold the parameter set as their key plus their own copy of the
 * encoded bytes.
 */
package pqc.keys;

import org.bouncycastle.util.Arrays;

public final class BikePublicKeyParameters extends AbstractRainbowKeyParameters {

    public final byte[] encodedKey;

    public BikePublicKeyParameters(BikeParameters keyData, byte[] key) {
        super(keyData, false);
        this.encodedKey = Arrays.clone(key);
    }
}
