// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact), named as the app's code names it: the Room database of the storage, one table
// Storage (key, value), in the database file AsyncStorage; `a` is its access object.
package com.reactnativecommunity.asyncstorage.next

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class f : RoomDatabase() {
    abstract val a: h_2

    companion object {
        @Volatile
        private var instance: f? = null

        @JvmStatic
        fun b(context: Context): f = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, f::class.java, "AsyncStorage").build()
                .also { instance = it }
        }
    }
}
