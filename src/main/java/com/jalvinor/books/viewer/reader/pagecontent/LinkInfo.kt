/*
 * Holds one link on a page: its kind, where it points and the area it covers, with value equality
 * over all three fields.
 */
package com.jalvinor.books.viewer.reader.pagecontent

import android.graphics.RectF
import android.net.Uri

class LinkInfo(val action: LinkAction, val target: Uri, val boundingRect: RectF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkInfo) return false
        if (action != other.action) return false
        if (target != other.target) return false
        if (boundingRect != other.boundingRect) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal links hash alike; boundingRect is mutable, so
     * changing it changes the hash.
     */
    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + target.hashCode()
        result = 31 * result + boundingRect.hashCode()
        return result
    }

    override fun toString(): String {
        return "Link(action=$action, target=$target, boundingRect=$boundingRect)"
    }

}
