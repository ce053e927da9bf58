/*
 * Displays text with every case-insensitive occurrence of a search keyword tinted in a highlight
 * color, optionally ellipsized first to a fixed width. The keyword and truncation are only stored
 * by their setters and applied inside setText, so they take effect when text is next assigned.
 * Highlighting escapes the text as HTML, wraps each match that lies outside a character entity in
 * a font tag, and parses the result back into styled text.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solnovex.ridi.Styleable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class HighlightTextView extends TextView {
    /**
     * Read from the first styled attribute, white when absent; only its RGB part is used.
     */
    private int highlightColor;
    private String keyword;
    private float ellipsizeWidth;
    private TextUtils.TruncateAt ellipsizeAt;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.HighlightTextView);
        highlightColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
        typedArray.recycle();
    }

    public void setHighlightKeyword(String keyword) {
        // Stored HTML-escaped so it matches the escaped text in setText; empty input turns
        // highlighting off.
        this.keyword = TextUtils.isEmpty(keyword) ? null : StringEscapeUtils.escapeHtml4(keyword);
    }

    public void setTruncation(float width, TextUtils.TruncateAt ellipsizeAt) {
        this.ellipsizeWidth = width;
        this.ellipsizeAt = ellipsizeAt;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        // Runs before escaping, so the width is measured on the characters actually shown; a
        // keyword cut off by the ellipsis no longer matches.
        if (ellipsizeWidth >= 0 && ellipsizeAt != null) {
            text = TextUtils.ellipsize(text, getPaint(), ellipsizeWidth, ellipsizeAt);
        }

        if (!TextUtils.isEmpty(keyword)) {
            // The text is escaped so that the keyword can be wrapped in a font tag and parsed as HTML
            text = StringEscapeUtils.escapeHtml4(text.toString());
            Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            String s = text.toString();
            Matcher m = p.matcher(s);
            // The mask drops the alpha byte, so 0xFF336699 gives "#336699"; each match keeps its
            // original casing.
            String open = String.format("<font color=\"%s\">",
                    String.format("#%06X", 0xFFFFFF & highlightColor));
            StringBuilder sb = new StringBuilder();
            int last = 0;
            int from = 0;
            // The length guard keeps find from throwing once from passes the end; skipping a
            // rejected match by one character still lets an overlapping occurrence be found.
            while (from <= s.length() && m.find(from)) {
                // A match starting or ending inside an entity would split it, e.g. keyword amp in
                // a&amp;b starts at index 2, where the last & (1) follows the last ; (-1).
                if (isInsideEntity(s, m.start()) || isInsideEntity(s, m.end())) {
                    from = m.start() + 1;
                    continue;
                }
                sb.append(s, last, m.start()).append(open).append(m.group()).append("</font>");
                last = m.end();
                from = m.end();
            }
            sb.append(s.substring(last));
            text = Html.fromHtml(sb.toString());
        }

        super.setText(text, type);
    }

    /**
     * True when the nearest & before pos comes after the nearest ;, so pos sits between an
     * entity's start and its closing semicolon.
     */
    private static boolean isInsideEntity(String s, int pos) {
        return s.lastIndexOf('&', pos - 1) > s.lastIndexOf(';', pos - 1);
    }
}
