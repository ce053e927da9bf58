/*
 * Groups annotations into two Realm lists, one for bookmarks and one for highlights.
 */
package com.jalvinor.books.viewer.reader.annotations.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class AnnotationCollection : RealmObject() {
    lateinit var bookmarks: RealmList<Annotation>
    lateinit var highlights: RealmList<Annotation>
}
