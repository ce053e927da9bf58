/*
 * Holds two byte arrays exactly as given; neither is copied.
 */
package app.bytes;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
