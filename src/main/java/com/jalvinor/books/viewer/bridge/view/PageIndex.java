/*
 * Immutable value pairing a page's offset with its height, with equality, hashing and a text form
 * over both fields.
 */
package com.jalvinor.books.viewer.bridge.view;

public final class PageIndex {
    public final int offset;
    public final int height;

    public PageIndex(int offset, int height)
    {
        this.offset = offset;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageIndex)) {
            return false;
        }
        PageIndex other = (PageIndex) obj;
        if (offset != other.offset) {
            return false;
        }
        return height == other.height;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(offset);
        // Combines the fields as offset * 31 + height, so (2, 5) hashes to 67, and equal pairs
        // always hash alike.
        return result * 31 + Integer.hashCode(height);
    }

    @Override
    public final String toString() {
        return new StringBuilder("PageIndex(offset=").append(offset).append(", height=").append(height).append(")").toString();
    }
}
