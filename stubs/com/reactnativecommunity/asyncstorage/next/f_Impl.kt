// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact): the implementation of the storage database that Room's builder looks up.
package com.reactnativecommunity.asyncstorage.next

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Creates the Storage table at version 1; unlike Room's generated code, it skips the identity-hash
 * check, and onUpgrade does nothing.
 */
class f_Impl : f() {
    override val a: h_2 by lazy { h_2(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Storage` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, "Storage")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `Storage`")
    }
}
