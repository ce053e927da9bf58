/*
 * The constructor only forwards the key and the private flag, so all three byte arrays start null.
 */
package pqc.keys;

public final class BikeExpandedKeyParameters extends AbstractRainbowKeyParameters {

    public byte[] seedBytes;
    public byte[] privateBytes;
    public byte[] publicBytes;

    public BikeExpandedKeyParameters(Object key, boolean isPrivate) {
        super(key, isPrivate);
    }
}
