/*
 * Carries one book unit's fields across Android Parcel boundaries. writeToParcel writes the fields
 * in a fixed order and CREATOR reads them back in that same order, so any field that is added or
 * moved must change on both sides together.
 */
package com.jalvinor.books.viewer.common.library.models

import android.os.Parcel
import android.os.Parcelable

data class ParcelableBookUnit(val id: Int, val title: String, val type: String, val count: Int?
      , val bookId: String, val isWebtoonOrWebnovel: Boolean, val wasManaged: Boolean
      , val originClass: Class<*>, val isLocal: Boolean, val isRidiSelect: Boolean): Parcelable
{
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(this.id)
    dest.writeString(this.title)
    dest.writeString(this.type)
    // The nullable count is written as a presence flag, 1 or 0, followed by the value only when it
    // is present.
    if (this.count == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(this.count)
    }
    dest.writeString(this.bookId)
    // Booleans are stored as ints 1 or 0 and read back as nonzero checks.
    dest.writeInt(if (this.isWebtoonOrWebnovel) 1 else 0)
    dest.writeInt(if (this.wasManaged) 1 else 0)
    // The Class object goes in as a Serializable and is cast back to Class<*> on read.
    dest.writeSerializable(this.originClass)
    dest.writeInt(if (this.isLocal) 1 else 0)
    dest.writeInt(if (this.isRidiSelect) 1 else 0)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ParcelableBookUnit> = object : Parcelable.Creator<ParcelableBookUnit> {
      override fun createFromParcel(source: Parcel): ParcelableBookUnit {
        return ParcelableBookUnit(
          source.readInt(),
          source.readString()!!,
          source.readString()!!,
          if (source.readInt() == 0) null else source.readInt(),
          source.readString()!!,
          source.readInt() != 0,
          source.readInt() != 0,
          source.readSerializable() as Class<*>,
          source.readInt() != 0,
          source.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<ParcelableBookUnit?> = arrayOfNulls(size)
    }
  }
}
