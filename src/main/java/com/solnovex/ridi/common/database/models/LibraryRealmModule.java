/*
 * Declares a Realm schema module that lists no classes in its annotation.
 */
package com.solnovex.ridi.common.database.models;

import io.realm.annotations.RealmModule;

@RealmModule
public class LibraryRealmModule {
}
