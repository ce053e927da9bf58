/*
 * Builds a table from OrientationType ordinals to switch cases, with PORTRAIT as 1 and LANDSCAPE
 * as 2; other constants and missing fields stay 0.
 */
package com.jalvinor.books.viewer.bridge;

public abstract class OrientationTypeMapping {
	public static final int[] $SwitchMap$com$ridi$books$viewer$bridge$OrientationType;

	static {
		int[] mapping = new int[OrientationType.values().length];
		try {
			mapping[OrientationType.PORTRAIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			mapping[OrientationType.LANDSCAPE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ridi$books$viewer$bridge$OrientationType = mapping;
	}
}
