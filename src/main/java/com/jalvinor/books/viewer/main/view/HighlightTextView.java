/*
 * A TextView that keeps its untrimmed text and, at draw time, cuts it to the max line count with "
 * ... " placed according to trimMode. It can also wrap case-insensitive matches of a keyword in a
 * coloured font tag. onTextChanged stores text set from outside in fullText and flags a trim.
 * onDraw then runs trimToMaxLines, which measures candidates with StaticLayout at the current
 * content width and sets the result under the updatingText guard. Every setText, including the
 * trimmed one, passes through the highlighting override.
 */
package com.jalvinor.books.viewer.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvinor.books.helper.text.HtmlHelper;
import com.jalvinor.books.viewer.resource.Styleables;

import org.apache.commons.lang3.StringEscapeUtils;

public class HighlightTextView extends TextView {
    /**
     * The last text set from outside. Every trim starts from this, not from the possibly shortened
     * text on screen.
     */
    private String fullText;
    private boolean needsTrim;
    /**
     * True only while trimToMaxLines sets its own result. This stops onTextChanged from replacing
     * fullText with the trimmed text and flagging another trim.
     */
    private boolean updatingText;
    /**
     * Read from the first styleable attribute. 1 keeps the end, 2 keeps both ends, 3 keeps the
     * start, and any other value never trims.
     */
    private int trimMode;
    private String highlightKeyword;
    private int highlightColor;

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.HighlightTextView);
        trimMode = array.getInt(0, 0);
        highlightColor = array.getColor(1, 0xffffffff);
        array.recycle();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // A new limit needs a fresh trim, which happens at the next draw.
        needsTrim = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!updatingText) {
            fullText = text.toString();
            needsTrim = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsTrim) {
            // Trimming waits until draw because createLayout depends on the view's laid-out width.
            trimToMaxLines();
        }
        super.onDraw(canvas);
    }

    private void trimToMaxLines() {
        String newText = fullText;
        int maxLines = getMaxLines();
        // When getMaxLines reports -1, fullText is used unchanged.
        if (maxLines != -1) {
            Layout layout = createLayout(newText);
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                int i;
                int indexOfSpace;
                switch (trimMode) {
                    case 1:
                        newText = fullText.substring(layout.getLineStart(lineCount - maxLines - 1)).trim();
                        while (!newText.isEmpty() && createLayout(" ... " + newText).getLineCount() > maxLines) {
                            indexOfSpace = newText.indexOf(' ');
                            if (indexOfSpace == -1) {
                                // A remaining run with no space is shortened one character at a
                                // time.
                                newText = newText.substring(1);
                            } else {
                                newText = newText.substring(indexOfSpace + 1);
                            }
                        }
                        newText = " ... " + newText;
                        break;
                    case 2:
                        // The head keeps the text through line maxLines / 2; for example, maxLines
                        // 3 gives the head the first two lines.
                        i = layout.getLineEnd(maxLines / 2);
                        // The last line's end is the text length, so the tail is the last i - 1
                        // characters, about as long as the head.
                        int tailStart = layout.getLineEnd(lineCount - 1) - i + 1;
                        String head = fullText.substring(0, i).trim();
                        String tail = fullText.substring(tailStart).trim();
                        boolean isFromHead = false;
                        // Words are removed alternately, tail first, until head + " ... " + tail
                        // fits. The loop also stops once either side is empty.
                        while (!head.isEmpty() && !tail.isEmpty() && createLayout(head + " ... " + tail).getLineCount() > maxLines) {
                            int indexOfSpace2;
                            if (isFromHead) {
                                indexOfSpace2 = head.lastIndexOf(' ');
                                if (indexOfSpace2 == -1) {
                                    head = head.substring(0, head.length() - 1);
                                } else {
                                    head = head.substring(0, indexOfSpace2);
                                }
                            } else {
                                indexOfSpace2 = tail.indexOf(' ');
                                if (indexOfSpace2 == -1) {
                                    tail = tail.substring(1);
                                } else {
                                    tail = tail.substring(indexOfSpace2 + 1);
                                }
                            }
                            isFromHead = !isFromHead;
                        }
                        newText = head + " ... " + tail;
                        break;
                    case 3:
                        // Keeps the first maxLines lines, then drops trailing words until the text
                        // plus " ... " fits.
                        newText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                        while (!newText.isEmpty() && createLayout(newText + " ... ").getLineCount() > maxLines) {
                            indexOfSpace = newText.lastIndexOf(' ');
                            if (indexOfSpace == -1) {
                                newText = newText.substring(0, newText.length() - 1);
                            } else {
                                newText = newText.substring(0, indexOfSpace);
                            }
                        }
                        newText = newText + " ... ";
                        break;
                }
            }
        }
        // Only a changed text is set. The finally block clears the guard even if setText throws.
        if (!newText.equals(getText())) {
            this.updatingText = true;
            try {
                setText(newText);
            } finally {
                this.updatingText = false;
            }
        }
        // Cleared even when nothing changed, so later draws skip trimming until the text or
        // maxLines changes.
        this.needsTrim = false;
    }

    private Layout createLayout(String text) {
        // The width is the view width minus horizontal padding, so results depend on the view
        // having been laid out.
        return new StaticLayout(text, getPaint(), (getWidth() - getPaddingLeft()) - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    public void setHighlightKeyword(String keyword) {
        // The keyword is escaped the same way setText escapes the text, so both are compared in
        // escaped form. An empty keyword becomes null, which turns highlighting off.
        highlightKeyword = TextUtils.isEmpty(keyword) ? null : StringEscapeUtils.escapeHtml4(keyword);
    }

    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        if (!TextUtils.isEmpty(this.highlightKeyword)) {
            text = StringEscapeUtils.escapeHtml4(text.toString());
            // Case-insensitive literal match; each match keeps its original casing, matches that start
            // or end inside an escaped entity such as "&amp;" are left alone, and the colour is the
            // RGB part of highlightColor.
            String s = text.toString();
            // Pattern.quote makes characters such as '.' or '(' in the keyword match literally.
            Matcher m = Pattern.compile(Pattern.quote(this.highlightKeyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(s);
            // For example, 0xffff8800 gives <font color="#FF8800">.
            String open = String.format("<font color=\"%s\">", new Object[]{String.format("#%06X", new Object[]{Integer.valueOf(this.highlightColor & 0xffffff)})});
            StringBuilder sb = new StringBuilder();
            int last = 0;
            int from = 0;
            // Matcher.find(int) throws past the end of the input, hence the bound on from.
            while (from <= s.length() && m.find(from)) {
                if (isInsideEntity(s, m.start()) || isInsideEntity(s, m.end())) {
                    // Retrying one character later still finds an overlapping match that starts
                    // after the entity.
                    from = m.start() + 1;
                    continue;
                }
                sb.append(s, last, m.start()).append(open).append(m.group()).append("</font>");
                last = m.end();
                from = m.end();
            }
            sb.append(s.substring(last));
            // HTML parsing turns the escaped entities back into the original characters and
            // applies the font tags.
            text = HtmlHelper.fromHtml(sb.toString());
        }
        super.setText(text, type);
    }

    private static boolean isInsideEntity(String s, int pos) {
        // A position is inside an entity when the last '&' before it comes after the last ';'. For
        // example, in "a &amp; b" a match of "amp" at index 3 sees '&' at 2 and no ';', so it is
        // skipped.
        return s.lastIndexOf('&', pos - 1) > s.lastIndexOf(';', pos - 1);
    }
}
