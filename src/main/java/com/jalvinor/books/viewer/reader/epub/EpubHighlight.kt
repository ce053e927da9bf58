/*
 * Wraps an annotation as an EPUB highlight and rebuilds its location from the annotation's stored
 * selected-text range, a location string and a serialized range joined by a space as produced by
 * serialize. Location orders highlights in the same spine index by their range parts and otherwise
 * defers to EpubLocation ordering.
 */
package com.jalvinor.books.viewer.reader.epub

import android.graphics.Rect
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import java.util.Collections

class EpubHighlight private constructor(val annotation: Annotation) {
    var rects: List<Rect> = emptyList()
        set(value) {
            // The wrapper stops callers from mutating rects through this property.
            field = Collections.unmodifiableList(value)
        }

    class Location : EpubLocation {
        val serializedRange: String

        /**
         * Keeps only the range when the location string cannot be parsed.
         */
        constructor(serializedRange: String) : super(-1, Float.NaN) {
            this.serializedRange = serializedRange
        }

        constructor(epubLocationString: String, serializedRange: String) : super(epubLocationString) {
            this.serializedRange = serializedRange
        }

        /**
         * Each part looks like "4/2:5", a slash path and an offset; path segments are compared
         * from last to first, so "4/2:5" versus "4/3:1" returns -1 on 2 versus 3.
         */
        private fun compareRangePart(first: String, second: String): Int {
            if (first == second) return 0
            val firstRanges = first.split(':')
            val secondRanges = second.split(':')
            // Firstly, compare the first parts segment by segment, starting from the last segment.
            val firstStartRanges = firstRanges.first().split('/').reversed().iterator()
            val secondStartRanges = secondRanges.first().split('/').reversed().iterator()
            while (firstStartRanges.hasNext() && secondStartRanges.hasNext()) {
                val firstStartRange = firstStartRanges.next().toInt()
                val secondStartRange = secondStartRanges.next().toInt()
                if (firstStartRange == secondStartRange) continue
                return firstStartRange.compareTo(secondStartRange)
            }
            // When all shared segments match, the longer path sorts later; equal-length paths fall
            // through to the offset, so "4/2:5" versus "4/2:9" gives -1.
            if (firstStartRanges.hasNext()) {
                return 1
            }
            if (secondStartRanges.hasNext()) {
                return -1
            }
            // Secondly, compare the last parts of both.
            return firstRanges.last().toInt().compareTo(secondRanges.last().toInt())
        }

        override fun compareTo(other: EpubLocation): Int {
            if (other is Location && spineIndex == other.spineIndex && serializedRange.isNotEmpty() && other.serializedRange.isNotEmpty()) {
                // Firstly, compare range parts of both.
                val firstComparison = compareRangePart(serializedRange.split(",").first(), other.serializedRange.split(",").first())
                if (firstComparison != 0) return firstComparison
                return compareRangePart(serializedRange.split(",").last(), other.serializedRange.split(",").last())
            }

            // Fallback to default location comparison
            return super.compareTo(other)
        }
    }

    companion object Factory {
        fun fromAnnotation(highlight: Annotation): EpubHighlight {
            return EpubHighlight(highlight)
        }

        fun serialize(location: EpubLocation, serializedRange: String): String {
            // The range must hold no space, since the location getter uses only the first two
            // space-separated pieces.
            return "${location.toStringWithoutTopNodeLocation()} $serializedRange"
        }
    }

    val location: Location
        get() {
            val splits = annotation.selectedTextRange!!.split(' ')
            return try {
                Location(splits[0], splits[1])
            } catch (e: Exception) {
                AppLogger.logException(Location::class.java, e)
                // Reached when parsing splits[0] throws.
                Location(splits[1])
            }
        }
}
