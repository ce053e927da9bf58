/*
 * Maps an integer id to one value-producing expression, so a single function-object class can
 * stand in for many separate factories. Each id builds or fetches one object: maps, system
 * services, a Realm-backed library repository, handler threads and the schedulers on their
 * loopers, the stored Realm encryption key, Expo module lists, a coroutine scope, a compiled regex
 * or Braze bridge values. Scheduler ids read a handlerThread held by another class, so that thread
 * must already be available when they run.
 */
package com.jalvinor.books.viewer.reader.epub

import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import comparators.FileSortKey
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import expo.modules.ExpoModulesPackageList
import expo.modules.core.interfaces.Package
import expo.modules.kotlin.ModulesProvider
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.library.AppComponentFactory
import library.LibraryItemsUpdater
import library.LibraryObservatory
import library.LibraryProxy
import app.library.LibraryRealmHolder
import app.library.LibraryRepository
import library.LibraryRepositoryHolder
import library.ShelfSynchronizer
import schedulers.LooperSchedulers
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * invoke keeps no cache: each call evaluates its branch again, so constructing ids such as 0, 3, 8
 * or 9 return a new instance every time.
 */
class ActionCallback(@JvmField val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            0 -> ConcurrentHashMap<Any, Any>()
            // Ids 1 and 4 produce no value and return Unit.
            1 -> Unit
            2 -> ViewerUtils.getInstance().getSystemService("notification") as NotificationManager
            // Each call opens another reference to the Realm through its configuration, and
            // whoever receives it owns closing it.
            3 -> LibraryRepository(Realm.getInstance(LibraryRealmHolder.configuration))
            4 -> Unit
            5 -> AppComponentFactory.createDefault()
            // Only works once LibraryRepositoryHolder.repository has been assigned.
            6 -> LibraryRepositoryHolder.repository.getRealm().u().g()
            7 -> LibraryRepositoryHolder.repository.getRealm()
            8 -> Handler(Looper.getMainLooper())
            9 -> SemaphoreHandlerThread("LibraryItemsUpdater", 0)
            10 -> LooperSchedulers.from(LibraryItemsUpdater.handlerThread.looper)
            11 -> AppComponentFactory.createSecondary()
            12 -> SemaphoreHandlerThread("LibraryObservatory", 1)
            13 -> LooperSchedulers.from(LibraryObservatory.handlerThread.looper)
            14 -> SemaphoreHandlerThread("LibraryProxy", 0)
            15 -> LooperSchedulers.from(LibraryProxy.handlerThread.looper)
            16 -> {
                // Realm encryption key is kept encrypted in preferences; a new one is generated when absent
                val preferences = ViewerUtils.getPreferences()
                val keysetManager = RidibooksApp.keysetManager
                // A null result means no key has been stored yet, which leads to the generation
                // path below.
                val storedKey = preferences.getString("library_realm_encryption_key", null)
                if (storedKey != null) {
                    // The stored text is Base64 of the cipher output, so it is decoded first; null
                    // is passed as associated data, matching the encrypt call below.
                    return keysetManager.getCipher("LibraryRealmEncryption_keyset")
                        .decrypt(Base64.decode(storedKey, Base64.DEFAULT), null)
                }
                // Realm expects a 64-byte encryption key.
                val key = ByteArray(64)
                SecureRandom().nextBytes(key)
                val encodedKey = Base64.encodeToString(
                    keysetManager.getCipher("LibraryRealmEncryption_keyset").encrypt(key, null),
                    Base64.DEFAULT
                )
                val editor = preferences.edit()
                editor.putString("library_realm_encryption_key", encodedKey)
                // apply writes asynchronously, but the plaintext key is returned right away.
                editor.apply()
                key
            }
            17 -> SemaphoreHandlerThread("ShelfSynchronizer", 10)
            18 -> LooperSchedulers.from(ShelfSynchronizer.handlerThread.looper)
            19 -> {
                // The package list is looked up reflectively; an empty list is used when it is unavailable
                try {
                    val packages = ExpoModulesPackageList::class.java
                        .getMethod("getPackageList")
                        .invoke(null) as List<Package>
                    // sortedWith returns a new sorted list and leaves the reflected list
                    // unchanged.
                    packages.sortedWith(FileSortKey(12))
                } catch (e: Exception) {
                    Log.e("ExpoModulesPackage", "Couldn't get expo package list.", e)
                    emptyList<Package>()
                }
            }
            20 -> CoroutineScope(Dispatchers.Main)
            21 -> {
                try {
                    ExpoModulesPackageList::class.java.getConstructor().newInstance() as ModulesProvider
                } catch (e: Exception) {
                    Log.e("ExpoModulesHelper", "Couldn't get expo modules list.", e)
                    // Callers of id 21 must handle null.
                    null
                }
            }
            // Matches one ';'-led parameter whose name=value part is optional: "; charset=utf-8"
            // gives group 1 "charset" and group 2 "utf-8", and "; n=\"a b\"" gives group 3 "a b".
            22 -> Pattern.compile(
                ";\\s*(?:\\s*([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)\\s*=\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?\\s*"
            )
            23 -> BrazeReactBridgeImpl.d()
            24 -> BrazeReactBridgeImpl.i0()
            25 -> BrazeReactBridgeImpl.h()
            26 -> BrazeReactBridgeImpl.b0()
            27 -> BrazeReactBridgeImpl.m()
            28 -> BrazeReactBridgeImpl.E()
            else -> BrazeReactBridgeImpl.r()
        }
    }
}
