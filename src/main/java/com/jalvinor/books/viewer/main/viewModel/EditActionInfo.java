/*
 * Immutable value summarising the current selection for edit actions: how many items are selected
 * and whether removable books, downloadable items or all items are among them. equals, hashCode
 * and toString all cover the same four fields, so two instances with equal values compare equal
 * and hash alike.
 */
package com.jalvinor.books.viewer.main.viewModel;

public final class EditActionInfo {
    public final boolean isAllItemsSelected;
    public final boolean isBooksToRemoveSelected;
    public final boolean isItemsToDownloadSelected;
    public final int selectedItemsCount;

    /**
     * The argument order differs from the field order: the removal flag comes first, then the
     * count, the all-selected flag and the download flag.
     */
    public EditActionInfo(boolean _isBooksToRemoveSelected, int _selectedItemsCount, boolean _isAllItemsSelected, boolean _isItemsToDownloadSelected) {
        this.selectedItemsCount = _selectedItemsCount;
        this.isBooksToRemoveSelected = _isBooksToRemoveSelected;
        this.isAllItemsSelected = _isAllItemsSelected;
        this.isItemsToDownloadSelected = _isItemsToDownloadSelected;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditActionInfo)) {
            return false;
        }
        EditActionInfo other = (EditActionInfo) obj;
        if (this.selectedItemsCount != other.selectedItemsCount) {
            return false;
        }
        if (this.isBooksToRemoveSelected != other.isBooksToRemoveSelected) {
            return false;
        }
        if (this.isAllItemsSelected != other.isAllItemsSelected) {
            return false;
        }
        if (this.isItemsToDownloadSelected != other.isItemsToDownloadSelected) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the count, removal, all-selected and download values in that order with a
        // multiplier of 31. For example, a count of 2 with all flags false gives
        // ((2*31+1237)*31+1237)*31+1237, which is 1287923.
        int result = Integer.hashCode(this.selectedItemsCount) * 31;
        return ((result + Boolean.hashCode(this.isBooksToRemoveSelected)) * 31 + Boolean.hashCode(this.isAllItemsSelected)) * 31
                + Boolean.hashCode(this.isItemsToDownloadSelected);
    }

    @Override
    public final String toString() {
        return "EditActionInfo(selectedItemsCount=" + this.selectedItemsCount + ", isBooksToRemoveSelected=" + this.isBooksToRemoveSelected + ", isAllItemsSelected=" + this.isAllItemsSelected + ", isItemsToDownloadSelected=" + this.isItemsToDownloadSelected + ")";
    }
}
