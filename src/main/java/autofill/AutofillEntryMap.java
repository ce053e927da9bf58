/*
 * Holds autofill entries in a LinkedHashMap, which iterates in insertion order.
 */
package autofill;

import java.util.LinkedHashMap;

public final class AutofillEntryMap {
	public final LinkedHashMap entries;
	
	{
		this.entries = new LinkedHashMap<>();
	}
	
}
