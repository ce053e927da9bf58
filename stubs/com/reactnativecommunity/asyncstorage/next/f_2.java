// Stand-in for @react-native-async-storage/async-storage's native storage (npm, no Maven
// artifact), named as the app's code names it: removal of entries by key. c takes the
// continuation of a suspending caller and finishes at once.
package com.reactnativecommunity.asyncstorage.next;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class f_2 {
  private f_2() {}

  public static Object c(h_2 dao, List<String> keys, Continuation<? super Unit> continuation) {
    StringBuilder sql = new StringBuilder("DELETE FROM Storage WHERE `key` in (");
    for (int i = 0; i < keys.size(); i++) sql.append(i == 0 ? "?" : ",?");
    sql.append(")");
    RoomDatabase database = dao.a;
    SupportSQLiteStatement statement = database.compileStatement(sql.toString());
    for (int i = 0; i < keys.size(); i++) statement.bindString(i + 1, keys.get(i));
    database.beginTransaction();
    try {
      statement.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return Unit.INSTANCE;
  }
}
