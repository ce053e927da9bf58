/*
 * Turns a parsed HTML element into plain text, capped at 1500 counted characters, with " ..."
 * added when it is cut. extractText walks the element's segments and can skip those before its
 * content range. It passes each segment to extractSegmentText, which steps over tags and text with
 * a SegmentIterator and jumps past skipped elements by moving the iterator's state and source. sub
 * and sup tags survive as small markup that does not count toward the limit, and other tags become
 * line breaks. Text is HTML-unescaped, and onlyOneNewLine collapses runs of line breaks.
 */
package com.jalvinor.books.viewer.reader.epub

import com.google.common.collect.G1_2
import net.htmlparser.jericho.G_2
import net.htmlparser.jericho.H_2
import net.htmlparser.jericho.I_2
import net.htmlparser.jericho.J_2
import net.htmlparser.jericho.d0_2
import net.htmlparser.jericho.k_2
import net.htmlparser.jericho.l_2
import net.htmlparser.jericho.m_2
import net.htmlparser.jericho.r_2
import org.apache.commons.text.StringEscapeUtils

object ElementTextExtractor {

    /**
     * These are the exact strings extractSegmentText emits for sub and sup tags; a segment equal
     * to one of them is appended uncounted.
     */
    @JvmField
    val sSubSupTags: List<String> = listOf("<sub><small>", "</small></sub>", "<sup><small>", "</small></sup>")
    @JvmField
    val sSpecialChars: List<String> = listOf("&lt:", "&gt;")
    private val sSubSupTagAbbreviations = listOf("sub", "sup")

    @JvmStatic
    fun extractText(element: k_2, withFillInBlank: Boolean): String {
        // With withFillInBlank the text comes from element.f() instead, and a null result yields
        // an empty string.
        val targetElement = if (withFillInBlank) element.f() else element
        if (targetElement == null) {
            return ""
        }

        val textBuilder = StringBuilder()
        var currentTextLength = 0
        val segments = G1_2(targetElement)
        while (segments.hasNext()) {
            val segment = segments.next() as G_2

            // fill-in-blank 를 가진 element 의 안쪽에 있는 text 는 모두 skip 한다.
            if (withFillInBlank) {
                // The content range is built once and cached in element.g. It runs from
                // element.e.b to the end tag's start, or to element.b when there is no end tag.
                if (element.g == null) {
                    val contentBegin = element.e.b
                    val endTag = element.f
                    val contentEnd = if (endTag != null) endTag.a else element.b
                    element.g = G_2(element.c, contentBegin, contentEnd)
                }
                // Only segments starting at or after g.b are kept.
                if (element.g.b > segment.a) {
                    continue
                }
            }
            val segmentText = extractSegmentText(segment)
            if (sSubSupTags.contains(segmentText)) {
                // <sub> <sup> 표시용 태그는 길이에 포함하지 않는다.
                textBuilder.append(segmentText)
                continue
            }

            // &lt, &gt 는 문자 길이 1개로 계산
            val countedLength = if (sSpecialChars.contains(segmentText)) 1 else segmentText.length
            val nextTextLength = currentTextLength + countedLength
            // Worked case: at 1495 counted characters a 10-character segment would reach 1505, so
            // only its first 5 characters are added, then " ...", and the loop stops.
            if (nextTextLength <= 1500) {
                textBuilder.append(segmentText)
                currentTextLength = nextTextLength
                continue
            }
            textBuilder.append(segmentText.substring(0, 1500 - currentTextLength))
            textBuilder.append(" ...")
            break
        }
        return textBuilder.toString()
    }

    /**
     * Builds one segment's text by visiting its tags and text runs in order, then collapses line
     * breaks.
     */
    private fun extractSegmentText(segment: G_2): String {
        val iterator = SegmentIterator(segment)
        val segmentText = StringBuilder(segment.length())
        while (iterator.hasNext()) {
            val iteratorSegment = iterator.nextSegment()
            if (iteratorSegment is d0_2) {
                // When x().d is true, the iterator jumps to the end of the matching end tag, but
                // only forward, never behind its current position.
                val skipContent = iteratorSegment.x().d
                val parent = iterator.current as H_2
                if (skipContent) {
                    val endTag = iteratorSegment.e()
                    if (endTag != null
                        && endTag.b > iteratorSegment.b
                        && endTag.b >= iterator.state
                    ) {
                        iterator.state = endTag.b
                        iterator.source = d0_2.f(parent, endTag.b)
                    }
                    continue
                }
                // Start tags: sub and sup open a small-markup wrapper. script, style and any tag
                // not in r_2.a make the iterator jump to the end of startTag.e(), dropping its
                // text, unless that point is already behind.
                if (iteratorSegment.x() == J_2.k) {
                    val startTag = iteratorSegment as I_2
                    val element = startTag.e
                    if (sSubSupTagAbbreviations.contains(element)) {
                        segmentText.append("<$element><small>")
                    } else if ("script" == element
                        || "style" == element
                        || !r_2.a.contains(element)
                    ) {
                        val tagBegin = startTag.e().b
                        if (tagBegin < iterator.state) {
                            continue
                        }
                        iterator.state = tagBegin
                        iterator.source = d0_2.f(parent, tagBegin)
                        continue
                    }
                }
                // End tags: sub and sup close with "</small>" followed by the tag's own text, and
                // a tag not in r_2.c ends a line.
                if (iteratorSegment.x() == m_2.h) {
                    val tag = iteratorSegment as l_2
                    val tagName = tag.e
                    if (sSubSupTagAbbreviations.contains(tagName)) {
                        segmentText.append("</small>$iteratorSegment")
                    } else if (!r_2.c.contains(tagName)) {
                        segmentText.append('\n')
                    }
                }
                if (iteratorSegment.e == "br") {
                    segmentText.append('\n')
                }
            } else {
                // Plain text runs are unescaped, so "&amp;" becomes "&".
                segmentText.append(StringEscapeUtils.unescapeHtml4(iteratorSegment.toString()))
            }
        }
        return onlyOneNewLine(segmentText)
    }

    /**
     * Each run of '\n' or '\r' becomes one '\n', written only when a non-break character follows.
     * So "a\r\n\nb\n" gives "a\nb", and a trailing run is dropped.
     */
    private fun onlyOneNewLine(text: StringBuilder): String {
        val refinedText = StringBuilder(text.length)
        var hasNewLine = false
        for (idx in 0 until text.length) {
            val char = text[idx]
            if (char == '\n' || char == '\r') {
                hasNewLine = true
            } else {
                if (hasNewLine) {
                    hasNewLine = false
                    refinedText.append('\n')
                }
                refinedText.append(char)
            }
        }
        return refinedText.toString()
    }
}
