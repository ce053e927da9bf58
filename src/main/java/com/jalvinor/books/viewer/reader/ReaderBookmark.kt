/*
 * A bookmark made of a title, a page and an offset that can be passed through an Android Parcel.
 */
package com.jalvinor.books.viewer.reader

import android.os.Parcel
import android.os.Parcelable

class ReaderBookmark(val title: String, val page: Int, val offset: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order of title, page and offset must match the read order in
     * ReaderBookmarkCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(page)
        dest.writeInt(offset)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReaderBookmark> = ReaderBookmarkCreator()
    }
}
