/*
 * Rebuilds a ReaderBookmark from a Parcel, reading the fields in the order writeToParcel wrote
 * them.
 */
package com.jalvinor.books.viewer.reader

import android.os.Parcel
import android.os.Parcelable

class ReaderBookmarkCreator : Parcelable.Creator<ReaderBookmark> {
    override fun createFromParcel(source: Parcel): ReaderBookmark {
        // A null title makes the !! check throw.
        return ReaderBookmark(source.readString()!!, source.readInt(), source.readInt())
    }

    override fun newArray(size: Int): Array<ReaderBookmark?> {
        return arrayOfNulls(size)
    }
}
