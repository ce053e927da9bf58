package com.jalvinor.books.viewer.reader.annotations

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import io.realm.Realm
import io.realm.RealmModel

/** The annotations kept in a book's annotation Realm. */
object AnnotationRepository {
    /** The stored annotations; adding one to the list stores it (inside a write transaction). */
    @JvmStatic
    fun getAnnotations(realm: Realm): MutableList<Annotation> = object : java.util.AbstractList<Annotation>() {
        private val stored = realm.where(Annotation::class.java).findAll()

        override val size: Int get() = stored.size

        override fun get(index: Int): Annotation = stored[index]!!

        override fun add(element: Annotation): Boolean {
            realm.insertOrUpdate(element as RealmModel)
            return true
        }
    }
}
