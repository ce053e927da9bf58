// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact), named as the app's code names it: the access object of the Storage table. `a` is the
// database, `b` writes entries (a newer value replaces the stored one), a(keys) reads the entries
// of the given keys.
package com.reactnativecommunity.asyncstorage.next

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

class h_2(@JvmField val a: RoomDatabase) {
    @JvmField
    val b = object : EntityInsertionAdapter<c_2>(a) {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `Storage` (`key`,`value`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: c_2) {
            statement.bindString(1, entity.key)
            val value = entity.value
            if (value == null) statement.bindNull(2) else statement.bindString(2, value)
        }
    }

    fun a(keys: List<String>): List<c_2> {
        val placeholders = keys.joinToString(",") { "?" }
        val query = RoomSQLiteQuery.acquire("SELECT `key`, `value` FROM Storage WHERE `key` IN ($placeholders)", keys.size)
        keys.forEachIndexed { index, key -> query.bindString(index + 1, key) }
        val entries = ArrayList<c_2>()
        a.query(query).use { cursor ->
            while (cursor.moveToNext()) {
                entries.add(c_2(cursor.getString(0), if (cursor.isNull(1)) null else cursor.getString(1)))
            }
        }
        query.release()
        return entries
    }
}
