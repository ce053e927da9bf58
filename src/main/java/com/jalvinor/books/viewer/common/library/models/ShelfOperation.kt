/*
 * Realm record of one shelf change, stamped with a local id from a process-wide counter. The
 * counter is seeded from LibraryPreferences and written back in the background after each
 * construction.
 */
package com.jalvinor.books.viewer.common.library.models

import com.jalvinor.books.viewer.main.LibraryPreferences
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RealmClass
open class ShelfOperation() : RealmObject() {
  var localId: Int = 0
  var id: Int? = null

  /**
   * Set at construction as whole seconds since the epoch.
   */
  var revision: Long = System.currentTimeMillis() / 1000  // 초 단위

  var shelfUuid: String = ""
  var shelfName: String? = null
  var isRenaming: Boolean = false

  lateinit var bookIds: RealmList<String>

  var actionType: String = ""
  var unitId: Int? = null

  init {
    // Every construction takes the next id, so ids stay distinct within one process.
    val curLocalId = LOCAL_ID.incrementAndGet()
    // The preference write runs on a background coroutine, so the stored index can lag behind the
    // counter.
    CoroutineScope(Dispatchers.Default).launch {
      LibraryPreferences.shelfOperationLocalIdIndex = curLocalId
    }
    localId = curLocalId
  }

  companion object {
    /**
     * Lazy, so the preferences are read only on the first construction.
     */
    private val LOCAL_ID by lazy {
      loadLocalIdCounter()
    }

    fun loadLocalIdCounter(): AtomicInteger = AtomicInteger(LibraryPreferences.shelfOperationLocalIdIndex)

    const val VALID_LIMIT_SECONDS = 15552000  // 180일
  }
}
