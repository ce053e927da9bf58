/*
 * Wraps two included child bindings and passes each binding call down to them. g() sets its own
 * flag 8 and calls g() on both children, b() clears its flags and calls c() on each child, and e()
 * reports pending work if any of the three has flags. setLifecycleOwner hands the same owner to
 * both children, and changes the children report only set flags here.
 */
package app.databinding;

import android.view.View;

public final class LibraryContentBinding extends AbstractLibraryContentBinding {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
    public long dirtyFlags;

    static {
        // For the view in slot 0, this declares the include recent_books_bottom_button in slot 1
        // and library_books in slot 2, each with its layout resource id, within a set of three
        // slots.
        includes.setIncludes(0, new String[]{"recent_books_bottom_button", "library_books"}, new int[]{1, 2}, new int[]{2131558907, 2131558626});
    }

    public LibraryContentBinding(androidx.databinding.g_2 bindingComponent, View root, LibraryBooksBindingBase recentBooksButton, FragmentRecentBooksBinding libraryBooks) {
        super(bindingComponent, root, recentBooksButton, libraryBooks);
    }

    @Override
    public final void b() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        this.libraryBooks.c();
        this.recentBooksButton.c();
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // libraryBooks is checked first, and recentBooksButton is asked only if that returns
        // false.
        if (this.libraryBooks.e()) {
            return true;
        }
        return this.recentBooksButton.e();
    }

    @Override
    public final void g() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        this.libraryBooks.g();
        this.recentBooksButton.g();
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // Slot 0 is the recentBooksButton child and sets flag 1; slot 1 is the libraryBooks child
        // and sets flag 2; only fieldId 0 counts.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            FragmentRecentBooksBinding changedBooks = (FragmentRecentBooksBinding) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }
                return true;
            }
            return false;
        }
        LibraryBooksBindingBase changedButton = (LibraryBooksBindingBase) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.libraryBooks.setLifecycleOwner(lifecycleOwner);
        this.recentBooksButton.setLifecycleOwner(lifecycleOwner);
    }
}
