/*
 * Binds a Compose view to the platform AutofillManager. The constructor looks the service up from
 * the view's context and throws IllegalStateException when the system returns none. It then marks
 * the view as important for autofill, keeping the view and the shared AutofillEntryMap.
 */
package autofill;

import android.content.Context;
import android.view.autofill.AutofillManager;

import androidx.compose.ui.platform.AndroidComposeView;

public final class AndroidAutofillManager implements AutofillTarget {
	public final AndroidComposeView view;
	public final AutofillManager autofillManager;
	public final AutofillEntryMap cache;
	
	/**
	 * AutofillManager exists only from API 26; suppressing the NewApi lint leaves that version
	 * check to the caller.
	 */
	@SuppressWarnings("NewApi")
	public AndroidAutofillManager(final AndroidComposeView view, final AutofillEntryMap cache) {
		super();
		this.view = view;
		this.cache = cache;
		final Context context = view.getContext();
		final AutofillManager systemAutofillManager = context.getSystemService(AutofillManager.class);
		if(systemAutofillManager == null) {
			throw new IllegalStateException("Autofill service could not be located.");
		}
		this.autofillManager = systemAutofillManager;
		
		view.setImportantForAutofill(1); // View.IMPORTANT_FOR_AUTOFILL_YES
	}
}
