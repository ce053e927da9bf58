/*
 * Realm container holding Annotation entries in two lists, one for bookmarks and one for
 * highlights.
 */
package com.solnovex.ridi.reader.annotations.models

import io.realm.RealmList
import io.realm.RealmObject

open class AnnotationCollection : RealmObject() {
    var bookmarks: RealmList<Annotation> = RealmList()
    var highlights: RealmList<Annotation> = RealmList()
}
