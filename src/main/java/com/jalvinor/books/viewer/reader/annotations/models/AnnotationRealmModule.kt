/*
 * Declares a Realm module limited to the Annotation and AnnotationCollection classes.
 */
package com.jalvinor.books.viewer.reader.annotations.models

import io.realm.annotations.RealmModule

@RealmModule(classes = [
    Annotation::class,
    AnnotationCollection::class
])
object AnnotationRealmModule
