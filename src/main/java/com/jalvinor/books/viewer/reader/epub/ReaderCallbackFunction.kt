/*
 * Packs several callbacks into one function type chosen by kind, each reading target, argument and
 * value as kind-specific types. Return values differ by kind: a Boolean for the spine and
 * rectangle tests, null after marking an annotation deleted, Unit after opening a URI, and the
 * lookup result for the Realm query.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Point
import android.graphics.Rect
import android.net.Uri

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.epub.data.EpubBookDataSource

class ReaderCallbackFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Function1<Any?, Any?> {
    /** The blacklist filter of a page controller's highlights (kind 0). */
    constructor(target: Any?, argument: Any?) : this(0, target, argument)

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val annotation = value as Annotation
                val location = HighlightAnnotationQuery.toEpubLocation(annotation)

                val spineIndex = location.spineIndex
                val source = argument as EpubBookDataSource

                // A spine index at or past numSpines returns false without calling getSpine; with
                // 5 spines, index 5 is not blacklisted.
                if (spineIndex >= source.numSpines) {
                    false
                } else {
                    source.isBlacklistedSpine(source.getSpine(spineIndex))
                }
            }
            1 -> {
                // The string value is only type-checked; the deletion acts on the annotation
                // passed as argument.
                value as String
                (target as EpubPageManager).highlights.markAsDeleted(argument as Annotation)
                null
            }
            2 -> {
                value as String
                val activity = target as EPubReaderActivity

                // Speech mode is left before the URI is opened.
                if (activity.isTtsMode) {
                    activity.exitTtsMode()
                }
                activity.openUri(argument as Uri)
                Unit
            }
            3 -> {
                val rect = value as Rect
                val activity = target as EPubReaderActivity

                // && short-circuits, so the point test runs only for a visible rectangle.
                activity.isRectVisible(rect) &&
                        rect.contains(
                            (argument as Point).x,
                            argument.y
                        )
            }
            else -> {
                // Any other kind looks up an annotation by the key string in argument within the
                // given Realm.
                val realm = value as io.realm.Realm
                (target as HighlightAnnotationQuery).findAnnotation(
                    realm,
                    argument as String
                )
            }
        }
    }
}
