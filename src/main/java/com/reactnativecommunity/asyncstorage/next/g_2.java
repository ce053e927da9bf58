/*
 * Callable that runs a prepared Room query inside a transaction on the RoomDatabase held in the
 * dao's field a, and returns an ArrayList of the rows. Type 0 builds c_2 entries from the key and
 * value columns, and any other type collects the first column as strings. In both branches the
 * cursor is closed, the query released and the transaction ended whether reading succeeds or
 * throws.
 */
package com.reactnativecommunity.asyncstorage.next;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class g_2 implements Callable {
   public final int a;
   public final h_2 c;
   public final RoomSQLiteQuery b;

   /**
    * queryType picks the branch in call: 0 reads key/value rows, and any other value reads a
    * single column.
    */
   public g_2(h_2 dao, RoomSQLiteQuery query, int queryType) {
      this.a = queryType;
      this.c = dao;
      this.b = query;
   }

   @Override
   public final Object call() {
      switch (this.a) {
         case 0: {
            // Reads key/value rows into entries.
            RoomSQLiteQuery query = this.b;
            RoomDatabase database = this.c.a;
            // The transaction is marked successful only after every row is read, so an exception
            // mid-loop skips setTransactionSuccessful and endTransaction does not commit it.
            database.beginTransaction();

            ArrayList entries;
            try {
               Cursor cursor = androidx.room.util.DBUtil.query(database, query, false);

               try {
                  // Column positions are looked up by name once, before the loop, rather than on
                  // each row.
                  int itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "key");
                  int itemValueIndex = androidx.room.util.CursorUtil.getColumnIndex(cursor, "value");
                  // The list is presized from getCount; an empty result returns an empty list, not
                  // null.
                  entries = new ArrayList(cursor.getCount());

                  while(cursor.moveToNext()) {
                     String key = cursor.getString(itemKeyIndex);
                     // A SQL NULL value is kept as null, while the key is read with no such check.
                     String value = cursor.isNull(itemValueIndex) ? null : cursor.getString(itemValueIndex);
                     entries.add(new c_2(key, value));
                  }

                  database.setTransactionSuccessful();
               } finally {
                  // The inner finally closes the cursor and releases the query before the outer
                  // finally ends the transaction, keeping that order on success and failure alike.
                  cursor.close();
                  query.release();
               }
            } finally {
               database.endTransaction();
            }

            return entries;
         }
         default: {
            // Reads the first column of each row as a string.
            RoomSQLiteQuery query = this.b;
            RoomDatabase database = this.c.a;
            database.beginTransaction();

            ArrayList keys;
            try {
               Cursor cursor = androidx.room.util.DBUtil.query(database, query, false);

               try {
                  keys = new ArrayList(cursor.getCount());

                  while(cursor.moveToNext()) {
                     // Column 0 is read by position, so the query must select the wanted column
                     // first.
                     keys.add(cursor.getString(0));
                  }

                  database.setTransactionSuccessful();
               } finally {
                  cursor.close();
                  query.release();
               }
            } finally {
               database.endTransaction();
            }

            return keys;
         }
      }
   }
}
