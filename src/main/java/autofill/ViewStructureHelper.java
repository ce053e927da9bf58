/*
 * Stateless singleton forwarding to ViewStructure methods used to build a virtual child tree.
 * addChildCount reserves slots and returns the index of the first new one, and newChild fills the
 * slot at an index. setDimens and setId then describe each node. Suppressing NewApi leaves the
 * API-level check to callers.
 */
package autofill;

import android.view.ViewStructure;

import org.jetbrains.annotations.NotNull;

public final class ViewStructureHelper {
	public static final ViewStructureHelper INSTANCE = new ViewStructureHelper();
	
	@SuppressWarnings("NewApi")
	public final int addChildCount(@NotNull ViewStructure viewStructure, int num) {
		return viewStructure.addChildCount(num);
	}
	
	@SuppressWarnings("NewApi")
	public final ViewStructure newChild(@NotNull ViewStructure viewStructure, int index) {
		return viewStructure.newChild(index);
	}
	
	@SuppressWarnings("NewApi")
	public final void setDimens(@NotNull ViewStructure viewStructure, int left, int top, int scrollX, int scrollY, int width, int height) {
		viewStructure.setDimens(left, top, scrollX, scrollY, width, height);
	}
	
	@SuppressWarnings("NewApi")
	public final void setId(@NotNull ViewStructure viewStructure, int id, String packageName, String typeName, String entryName) {
		viewStructure.setId(id, packageName, typeName, entryName);
	}
	
}
