/*
 * Stateless singleton in which each method forwards one call directly to the matching
 * ViewStructure or AutofillValue method, with no checks of its own. These platform methods exist
 * only from API 26. The NewApi lint warnings are suppressed here, so callers must check the
 * version before using the helper.
 */
package autofill;

import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

import org.jetbrains.annotations.NotNull;

public final class AutofillValueHelper {
	public static final AutofillValueHelper INSTANCE = new AutofillValueHelper();
	
	@SuppressWarnings("NewApi")
	public final AutofillId getAutofillId(@NotNull ViewStructure viewStructure) {
		return viewStructure.getAutofillId();
	}
	
	@SuppressWarnings("NewApi")
	public final boolean isDate(@NotNull AutofillValue autofillValue) {
		return autofillValue.isDate();
	}
	
	@SuppressWarnings("NewApi")
	public final boolean isList(@NotNull AutofillValue autofillValue) {
		return autofillValue.isList();
	}
	
	@SuppressWarnings("NewApi")
	public final boolean isText(@NotNull AutofillValue autofillValue) {
		return autofillValue.isText();
	}
	
	@SuppressWarnings("NewApi")
	public final boolean isToggle(@NotNull AutofillValue autofillValue) {
		return autofillValue.isToggle();
	}
	
	@SuppressWarnings("NewApi")
	public final void setAutofillHints(@NotNull ViewStructure viewStructure, @NotNull String[] hints) {
		viewStructure.setAutofillHints(hints);
	}
	
	@SuppressWarnings("NewApi")
	public final void setAutofillId(@NotNull ViewStructure viewStructure, @NotNull AutofillId id, int virtualId) {
		// virtualId names a child inside the host view's virtual hierarchy under the given parent
		// id.
		viewStructure.setAutofillId(id, virtualId);
	}
	
	@SuppressWarnings("NewApi")
	public final void setAutofillType(@NotNull ViewStructure viewStructure, int autofillType) {
		viewStructure.setAutofillType(autofillType);
	}
	
	@SuppressWarnings("NewApi")
	@NotNull
	public final CharSequence getTextValue(@NotNull AutofillValue autofillValue) {
		// The platform throws IllegalStateException when the value is not text, so callers check
		// isText first.
		return autofillValue.getTextValue();
	}
	
}
