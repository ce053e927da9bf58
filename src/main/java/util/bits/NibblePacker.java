/*
 * Holds an int array and offers a helper that packs eight 4-bit values into one int, the first
 * argument in the lowest nibble and the last in the highest.
 */
package util.bits;

public final class NibblePacker {
	public final int[] values;
	
	public NibblePacker(final int[] values) {
		super();
		this.values = values;
	}
	
	public static int packNibbles(int firstSmallest, int firstSmall, int firstLarge, int firstLarger, int secondSmallest, int secondSmall, int secondLarge, int secondLarger) {
		// Arguments are not masked, so each must lie in 0 to 15; 1 through 8 give 0x87654321,
		// which is negative because the top nibble sets the sign bit.
		return (firstSmallest
				| firstSmall << 4
				| firstLarge << 8 | firstLarger << 12) | (
				secondSmallest << 16
				| secondSmall << 20
				| secondLarge << 24 | secondLarger << 28);
	}
}
