/*
 * Groups the annotation model classes into a Realm module.
 */
package com.solnovex.ridi.reader.annotations.models;

import io.realm.annotations.RealmModule;

@RealmModule
public class AnnotationRealmModule {
}
