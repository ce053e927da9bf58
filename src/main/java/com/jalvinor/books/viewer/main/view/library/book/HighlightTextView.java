/*
 * A TextView that colours every case-insensitive occurrence of a keyword and can shorten its text
 * to its line limit by putting " ... " at the start, in the middle or at the end. setText turns
 * the text into HTML with font tags around the matches. onTextChanged keeps the full text in
 * originalText and marks it dirty. onDraw, or onLayout after a change, then runs ellipsizeText,
 * which measures candidates with buildLayout and writes the shortened text back through setText.
 * The updatingText flag stops that write from replacing originalText.
 */
package com.jalvinor.books.viewer.main.view.library.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvinor.books.viewer.StyleableAttrs;

import markup.BillingResultWrapperFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class HighlightTextView extends TextView {
    /**
     * First styled integer, defaulting to 0. Mode 1 keeps the end, 2 keeps the start and the end,
     * and 3 keeps the start; any other value leaves the text unshortened.
     */
    public final int ellipsisMode;
    public String originalText;
    /**
     * Second styled colour, defaulting to -1. Only its low 24 bits reach the font tag.
     */
    public final int highlightColor;
    /**
     * Stored HTML-escaped, or null for an empty keyword, so it can be matched directly against
     * escaped text.
     */
    public String highlightKeyword;
    public boolean textDirty;
    public boolean updatingText;

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.highlightTextView);
        try {
            this.ellipsisMode = typedArray.getInt(0, 0);
            this.highlightColor = typedArray.getColor(1, -1);
        } catch (Throwable th) {
            try {
                typedArray.recycle();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        typedArray.recycle();
    }

    public void setHighlightKeyword(String keyword) {
        // Doesn't re-render; the keyword takes effect on the next setText.
        this.highlightKeyword = TextUtils.isEmpty(keyword) ? null : StringEscapeUtils.escapeHtml4(keyword);
    }

    @Override // android.widget.TextView
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // A new line limit can make the current shortening stale, so the next draw redoes it.
        this.textDirty = true;
    }

    @Override // android.widget.TextView, android.view.View
    public final void onDraw(Canvas canvas) {
        // Shortening runs before drawing, so the first frame after a text or limit change already
        // shows the shortened text.
        if (this.textDirty) {
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    @Override // android.widget.TextView, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // buildLayout measures against the current width, so shortening is redone whenever the
        // bounds change.
        if (changed) {
            ellipsizeText();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override // android.widget.TextView
    public final void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Writes made by ellipsizeText are skipped, so originalText keeps the full text rather
        // than the shortened one.
        if (!this.updatingText) {
            this.originalText = s.toString();
            this.textDirty = true;
        }
    }

    @Override // android.widget.TextView
    public final void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text is passed straight through with no highlighting.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        if (!TextUtils.isEmpty(this.highlightKeyword)) {
            // The text is escaped before markup is added, so its own '<' or '&' characters come
            // out literally after HTML parsing. The keyword was escaped the same way, so the two
            // still match.
            String escapedText = StringEscapeUtils.escapeHtml4(text.toString());
            // Pattern.quote makes the keyword literal, and flag 66 is CASE_INSENSITIVE plus
            // UNICODE_CASE.
            Matcher matcher = Pattern.compile(Pattern.quote(this.highlightKeyword), 66).matcher(escapedText.toString());
            // The mask drops the alpha byte, giving a six-digit colour; for example, -1 becomes
            // #FFFFFF. Each match keeps its original case; matches that start or end inside an
            // escaped entity such as "&amp;" are left alone.
            String open = "<font color=\"" + String.format("#%06X", Integer.valueOf(16777215 & this.highlightColor)) + "\">";
            StringBuilder sb = new StringBuilder();
            int last = 0;
            int from = 0;
            // The from <= length check guards find(from), which throws for a start index past the
            // end of the input.
            while (from <= escapedText.length() && matcher.find(from)) {
                // A rejected match is retried one character later, so an overlapping valid match
                // can still be found. For example, keyword "amp" in "a &amp; b" matches at index
                // 3; the nearest '&' before it is at index 2 and there is no ';' before it, so the
                // match is skipped.
                if (isInsideEntity(escapedText, matcher.start()) || isInsideEntity(escapedText, matcher.end())) {
                    from = matcher.start() + 1;
                    continue;
                }
                // Copies the untouched text between the previous match and this one, then appends
                // the match wrapped in the colour tag.
                sb.append(escapedText, last, matcher.start()).append(open).append(matcher.group()).append("</font>");
                last = matcher.end();
                from = matcher.end();
            }
            // Appends whatever follows the last accepted match, or the whole text if nothing was
            // accepted.
            sb.append(escapedText.substring(last));
            text = BillingResultWrapperFactory.fromHtml(sb.toString());
        }
        super.setText(text, type);
    }

    private static boolean isInsideEntity(String s, int pos) {
        // True when the nearest '&' before pos comes after the nearest ';', meaning pos follows an
        // entity opener that hasn't been closed yet. At pos 0 both searches return -1, so the
        // result is false.
        return s.lastIndexOf('&', pos - 1) > s.lastIndexOf(';', pos - 1);
    }

    public final void ellipsizeText() {
        String text = this.originalText;
        int maxLines = getMaxLines();
        // When no line limit is set, getMaxLines returns -1 and the full original text is
        // restored.
        if (maxLines != -1) {
            StaticLayout layout = buildLayout(text);
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                if (this.ellipsisMode == 1) {
                    String lastText2 = this.originalText.substring(layout.getLineStart((lineCount - maxLines) - 1)).trim();
                    while (!lastText2.isEmpty()) {
                        String testText = " ... " + lastText2;
                        if (buildLayout(testText).getLineCount() <= maxLines) {
                            break;
                        }
                        int indexOfSpace3 = lastText2.indexOf(32);
                        if (indexOfSpace3 == -1) {
                            lastText2 = lastText2.substring(1);
                        } else {
                            lastText2 = lastText2.substring(indexOfSpace3 + 1);
                        }
                    }
                    // If the loop empties the tail, the result is just " ... ".
                    text = " ... " + lastText2;
                } else if (this.ellipsisMode == 2) {
                    int lineEnd12 = layout.getLineEnd(maxLines / 2);
                    int restLength = lineCount - 1;
                    int lineEnd22 = layout.getLineEnd(restLength);
                    String firstText3 = this.originalText.substring(0, lineEnd12).trim();
                    String lastText3 = this.originalText.substring((lineEnd22 - lineEnd12) + 1).trim();
                    // shorten the tail and the head in turn until the text fits
                    boolean removeFirst = false;
                    while (true) {
                        if (firstText3.isEmpty() || lastText3.isEmpty()) {
                            break;
                        }
                        String testText2 = firstText3 + " ... " + lastText3;
                        if (buildLayout(testText2).getLineCount() <= maxLines) {
                            break;
                        }
                        if (removeFirst) {
                            int indexOfSpace4 = firstText3.lastIndexOf(32);
                            if (indexOfSpace4 == -1) {
                                firstText3 = firstText3.substring(0, firstText3.length() - 1);
                            } else {
                                firstText3 = firstText3.substring(0, indexOfSpace4);
                            }
                        } else {
                            int indexOfSpace5 = lastText3.indexOf(32);
                            if (indexOfSpace5 == -1) {
                                lastText3 = lastText3.substring(1);
                            } else {
                                lastText3 = lastText3.substring(indexOfSpace5 + 1);
                            }
                        }
                        removeFirst = !removeFirst;
                    }
                    text = firstText3 + " ... " + lastText3;
                } else if (this.ellipsisMode == 3) {
                    // Keeps the text up to the end of the last allowed line, then drops trailing
                    // words, or single characters, until the text plus " ... " fits.
                    String firstText4 = this.originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    while (!firstText4.isEmpty()) {
                        String testText3 = firstText4 + " ... ";
                        if (buildLayout(testText3).getLineCount() <= maxLines) {
                            break;
                        }
                        int indexOfSpace6 = firstText4.lastIndexOf(32);
                        if (indexOfSpace6 == -1) {
                            firstText4 = firstText4.substring(0, firstText4.length() - 1);
                        } else {
                            firstText4 = firstText4.substring(0, indexOfSpace6);
                        }
                    }
                    text = firstText4 + " ... ";
                }
            }
        }
        // Compares plain characters, since toString drops the highlight spans, and writes only
        // when the shown text actually differs. The write goes back through the overridden
        // setText, so the shortened text is highlighted again.
        if (!text.equals(getText().toString())) {
            // updatingText is set around the write so onTextChanged doesn't store the shortened
            // text as the new original; finally clears it even if setText throws.
            this.updatingText = true;
            try {
                setText(text);
            } finally {
                this.updatingText = false;
            }
        }
        // Cleared even when nothing was written, so onDraw doesn't repeat the work until the text
        // or limit changes again.
        this.textDirty = false;
    }

    public final StaticLayout buildLayout(String text) {
        // Measures against the content width, which is the view width minus the start and end
        // padding, using the view's own paint and spacing. Results therefore match what TextView
        // draws, but they are meaningful only once the view has been laid out.
        return new StaticLayout(text, getPaint(), (getWidth() - getPaddingStart()) - getPaddingEnd(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
