/*
 * Lays out a linked list of text, style and image nodes one page at a time, drawing words and
 * images through the TextPainter and reporting where the next page should begin. layoutFrom walks
 * the selector's nodes from a NodeInfo start, moves positionX and positionY like a pen and wraps
 * text at the content width. It returns the NodeInfo to resume from when the page fills, at a page
 * marker or after a full-screen image, and null when the nodes run out. Styles live on
 * contextStack: FONT, SUP and SUB nodes push a derived TextStyle, layer-1 nodes pop one, and each
 * push and pop calls applyStyle so the renderer's font and color follow. restoreContext rebuilds
 * that stack from a node's ancestors, and renderer must be assigned before any layout call.
 */
package layout;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.jalvinor.books.viewer.reader.BookReaderSettings;
import com.jalvinor.books.viewer.reader.bom.TextPainter;
import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;

import java.util.ArrayList;

import geometry.PageSize;
import util.StyleStringUtils;

public final class LayoutManager {
    /**
     * Drawing target and the source of page geometry (renderer.layout) and paint; most methods
     * here dereference it.
     */
    public TextPainter renderer;
    /**
     * Owner of the node list; layoutFrom returns null while it is unset.
     */
    public TextSelector selector;
    /**
     * When 1, full-screen images with no width or height attribute skip the image cache lookup.
     */
    public int imageMode;

    /**
     * Stack of TextStyle entries; index 0 is the base style, which layoutFrom never pops because
     * it always leaves at least one entry.
     */
    public final ArrayList contextStack = new ArrayList();
    /**
     * Style in force, refreshed from the stack by applyStyle; null only if the stack is empty.
     */
    public TextStyle currentStyle;

    /**
     * Pen position in page pixels; layoutFrom resets it to the left and top offsets at the start
     * of every page.
     */
    public float positionX;
    public float positionY;
    /**
     * Height of the current line, the largest renderer line height plus text size seen since the
     * last line break; it is added to positionY when a line ends.
     */
    public float lineHeight;
    /**
     * Character offset into the current text node; only the first node of a page can start past 0.
     */
    public int nodeOffset;

    /**
     * Starts with one default style on the stack; renderer and selector stay null, and applyStyle
     * is not called here because it dereferences renderer.
     */
    public LayoutManager() {
        contextStack.clear();
        currentStyle = new TextStyle();
        contextStack.add(currentStyle);

        positionX = 0;
        positionY = 0;
        nodeOffset = 0;

        imageMode = 0;
    }

    /**
     * Makes the style picked by elementFromEnd(1, contextStack) current and copies its font size,
     * script and color into the renderer; a color string that Color.parseColor rejects falls back
     * to the theme foreground just like a missing one.
     */
    public final void applyStyle() {
        if (contextStack.size() > 0) {
            currentStyle = (TextStyle) StyleStringUtils.elementFromEnd(1, contextStack);
            renderer.setFontSize(currentStyle.fontSize, currentStyle.script);

            // without an explicit color the theme's foreground color is used
            int color;
            BookReaderSettings settings = renderer.layout.settings;
            if (currentStyle.color != null) {
                try {
                    color = Color.parseColor(currentStyle.color);
                } catch (IllegalArgumentException e) {
                    color = settings.foregroundColorFromTheme(settings.getColorTheme());
                }
            } else {
                color = settings.foregroundColorFromTheme(settings.getColorTheme());
            }
            renderer.paint.setColor(color);
        } else {
            currentStyle = null;
        }
    }

    /**
     * Draws text at an x chosen by style.align: 0 keeps x, 1 centers w across the full page width,
     * 2 puts its right edge at the right offset. For a 1000-wide page, w of 200 and right offset
     * 40, center gives x 400 and right gives 760; y is never changed.
     */
    public final void drawAligned(TextStyle style, String text, float x, float y, float w, NodeInfo info) {
        switch (style.align) {
            case 0:
                break;
            case 1:
                x = (renderer.layout.pageSize.width - w) / 2;
                break;
            case 2:
                x = renderer.layout.pageSize.width - renderer.layout.rightOffset - w;
                break;
        }

        renderer.drawWords(style, text, x, y, info);
    }

    /**
     * Returns a new style that inherits only font size, color and script; align and forceBreak
     * take TextStyle defaults, so derived styles start left-aligned unless the caller sets align.
     */
    public final TextStyle copyStyle() {
        if (currentStyle == null)
            return new TextStyle();

        TextStyle newStyle = new TextStyle();
        newStyle.fontSize = currentStyle.fontSize;
        newStyle.color = currentStyle.color;
        newStyle.script = currentStyle.script;
        return newStyle;
    }

    /**
     * Lays out one page starting at info and returns where the next page begins. The style stack
     * is used as found, so a caller starting mid-document rebuilds it first with restoreContext.
     */
    public final NodeInfo layoutFrom(NodeInfo info) {
        positionX = renderer.layout.leftOffset;
        positionY = renderer.layout.topOffset;
        lineHeight = 0;

        if (selector == null) return null;

        // Nodes form a flat list linked by next; the start node is found by index and the walk
        // follows next from there.
        TagNode node = (TagNode)selector.root.findByIndex(info.getNodeIndex());
        nodeOffset = info.getOffset();
        while (node != null) {
            // pop the style pushed for this node
            if (node.layer == 1) {
                // Layer-1 nodes close a style scope; the size check keeps the base style, so
                // applyStyle below always finds an entry.
                if (contextStack.size() > 1)
                    contextStack.remove(contextStack.size() - 1);
                else
                    Log.d("LayoutManager", "context stack is empty.");
                applyStyle();

                node = node.next;
                // The resume offset applies to the start node only.
                nodeOffset = 0;
                continue;
            }

            switch (node.tag) {
                // A page marker ends the page and the next layout starts at the node after it; a
                // marker at the end of the list is passed over and the walk returns null.
                case NODE_TAG_PAGE: {
                    TagNode nextNode = node.next;
                    if (nextNode != null) return new NodeInfo(nextNode);
                    break;
                }

                case NODE_TAG_FONT:
                    pushContext(buildStyle(node));
                    break;

                // Superscript and subscript push a copy of the current style with script 1 or 2;
                // the renderer gets the script with the font size, and the drawn y is shifted
                // further down below.
                case NODE_TAG_SUP:
                {
                    TextStyle style = copyStyle();
                    style.script = 1;
                    pushContext(style);
                }
                break;

                case NODE_TAG_SUB:
                {
                    TextStyle style = copyStyle();
                    style.script = 2;
                    pushContext(style);
                }
                break;

                case NODE_TEXT:
                    // Range for this text node starting at the resume offset; its end is
                    // nodeOffset plus the full node length.
                    NodeInfo nodeInfo = new NodeInfo(node.index, nodeOffset, nodeOffset + node.length);

                    int textLength = 0;
                    String text = node.getText();

                    // Each pass lays out one piece ending at a newline, a wrap point or the end of
                    // the text, and ch advances by the characters that piece consumed, including
                    // dropped carriage returns, newlines and break spaces.
                    for (int ch = nodeOffset; ch < text.length(); ch += textLength) {
                        float x, y;
                        y = positionY;

                        // A piece starts only if a full text-size row fits above the bottom
                        // margin: with page height 800, bottom offset 40 and text size 20, a piece
                        // at y 740 or lower goes to the next page.
                        if (y < renderer.layout.pageSize.height - renderer.layout.bottomOffset - renderer.paint.getTextSize()) {
                            // x and y are taken before scanning because newlines and wraps move
                            // the pen, while the piece is drawn on the line where it started.
                            x = positionX;
                            y = positionY;

                            int size = text.length();
                            int charCount = 0;
                            StringBuilder word = new StringBuilder("");
                            // Width already used on the current line; each scanned character's
                            // width is added and compared with the content width.
                            float cursor = positionX - renderer.layout.leftOffset;

                            {
                                float textSize = renderer.paint.getTextSize();
                                // lineHeight keeps the largest value seen on the line, so a bigger
                                // font used earlier on the same line is not shrunk.
                                float h = renderer.getLineHeight() + textSize;
                                if (lineHeight < h)
                                    lineHeight = h;
                            }

                            org.bson.json.i wordInfo;
                            int pos = ch;
                            while (true) {
                                // End of the node's text: the piece stays on the current line and
                                // positionX moves past it, so the next node's text continues on
                                // that line.
                                if (pos >= size) {
                                    if (word.length() > 0)
                                        positionX += renderer.paint.measureText(word.toString());

                                    {
                                        float textSize = renderer.paint.getTextSize();
                                        float h = renderer.getLineHeight() + textSize;
                                        if (lineHeight < h)
                                            lineHeight = h;
                                    }

                                    // The count passed is the word length plus the skipped
                                    // characters tallied in charCount; the flag is true only when
                                    // the piece ended by wrapping.
                                    wordInfo = new org.bson.json.i(word.toString(), word.length() + charCount, false);
                                    break;
                                }

                                char c = text.charAt(pos++);
                                // Carriage returns are consumed but never drawn or measured.
                                if (c == '\r') {
                                    ++charCount;
                                    continue;
                                }

                                // A newline ends the piece and moves the pen to the start of the
                                // next line; it counts as consumed but is not drawn.
                                if (c == '\n') {
                                    positionY += lineHeight;
                                    lineHeight = 0;
                                    positionX = renderer.layout.leftOffset;

                                    {
                                        float textSize = renderer.paint.getTextSize();
                                        float h = renderer.getLineHeight() + textSize;
                                        if (lineHeight < h)
                                            lineHeight = h;
                                    }

                                    ++charCount;
                                    wordInfo = new org.bson.json.i(word.toString(), word.length() + charCount, false);
                                    break;
                                }

                                word.append(c);

                                cursor += renderer.paint.measureText(String.valueOf(c));

                                // The overflowing character is already appended; the code below
                                // trims the word back to a break point before ending the line.
                                if (cursor > renderer.layout.getContentWidth()) {
                                    // move the break point back to the start of the trailing word
                                    int length = word.length();
                                    int offset = length - 1;
                                    char last = word.charAt(offset);
                                    // If the overflowing character is closing punctuation, offset
                                    // scans back over the word it ends and stops on the character
                                    // before that word; for 'hi there,' overflowing at the comma,
                                    // offset lands on the space at 2 and the piece becomes 'hi'.
                                    if (last == '!' || last == '"' || last == '\'' ||
                                            last == ')' || last == ',' || last == '.' || last == '}' ||
                                            last == 8217 || last == 8221 || last == '>' || last == '?') {
                                        offset = length - 2;
                                        while (offset >= 0 && (isWordChar(word.charAt(offset)) || isTrailingPunct(word.charAt(offset))))
                                            --offset;
                                    } else if (offset >= 0 && (isWordChar(word.charAt(offset)) || isTrailingPunct(word.charAt(offset)))) {
                                        offset = length - 2;
                                        while (offset >= 0 && (isWordChar(word.charAt(offset)) || isTrailingPunct(word.charAt(offset))))
                                            --offset;
                                        ++offset;
                                    }

                                    // The head of the word is kept and the space before the
                                    // cut-off word is dropped and counted, so 'hello world' yields
                                    // 'hello' with 6 characters consumed and the next piece
                                    // starting at w.
                                    if (offset > 0) {
                                        if (offset < length - 1 && word.charAt(offset) == ' ')
                                            ++charCount;
                                        word.setLength(offset);
                                        if (word.charAt(word.length() - 1) == ' ') {
                                            word.setLength(word.length() - 1);
                                            ++charCount;
                                        }
                                    } else {
                                        // No earlier break point: the word is split and only the
                                        // overflowing character moves on, so 'abcdefgh'
                                        // overflowing at h draws 'abcdefg'.
                                        word.setLength(word.length() - 1);
                                    }

                                    // A space that caused the overflow was trimmed above and is
                                    // skipped instead of being carried to the next line.
                                    if (c == ' ')
                                        ++charCount;

                                    positionY += lineHeight;
                                    lineHeight = 0;
                                    positionX = renderer.layout.leftOffset;

                                    {
                                        float textSize = renderer.paint.getTextSize();
                                        float h = renderer.getLineHeight() + textSize;
                                        if (lineHeight < h)
                                            lineHeight = h;
                                    }

                                    wordInfo = new org.bson.json.i(word.toString(), word.length() + charCount, true);
                                    break;
                                }
                            }

                            // An empty piece, such as a lone newline, still advances ch but draws
                            // nothing.
                            textLength = wordInfo.b;
                            if (wordInfo.a.length() == 0)
                                continue;

                            PointF pointF = new PointF(x, y);
                            // Superscript is raised by a sixth of the text size and subscript
                            // lowered by the text size divided by 1.8; with text size 18 that is 3
                            // pixels up or 10 down.
                            if (currentStyle.script == 1) {
                                pointF = new PointF(x, y - renderer.paint.getTextSize() / 6.0f);
                            } else if (currentStyle.script == 2) {
                                pointF = new PointF(x, y + renderer.paint.getTextSize() / 1.8f);
                            }

                            // The word's range starts at ch, its offset within this node's text.
                            NodeInfo wordNodeInfo = new NodeInfo(nodeInfo.getNodeIndex(), ch, ch + node.length);
                            TextStyle style = currentStyle;
                            // A wrapped piece in a left-aligned style is drawn with a copy flagged
                            // forceBreak, which leaves the stacked style unchanged.
                            if (wordInfo.c && currentStyle.align == 0) {
                                style = copyStyle();
                                style.forceBreak = true;
                            }

                            drawAligned(style, wordInfo.a, pointF.x, pointF.y, renderer.paint.measureText(wordInfo.a), wordNodeInfo);

                        } else {
                            // Page is full: the returned info and nodeOffset both point at ch, the
                            // first character not laid out.
                            nodeInfo = new NodeInfo(nodeInfo.getNodeIndex(), ch, ch + node.length);
                            nodeOffset = ch;
                            return nodeInfo;
                        }
                    }
                    break;

                case NODE_TAG_IMG: {
                    // True when this image is the node the page started from.
                    boolean resumed = node.index == info.getNodeIndex();

                    nodeInfo = new NodeInfo(node.index, nodeOffset, nodeOffset + node.length);

                    NodeInfo nextInfo = null;
                    final String key = node.getAttr("src");
                    String caption = node.getAttr("caption");
                    // Images are centered unless their align attribute says left or right.
                    final int alignment = parseAlign(1, node.getAttr("align"));

                    // getIntAttr gives -1 for a missing size, which leads to the cache lookup or,
                    // in image mode 1 for full-screen images, to 1 for both sides.
                    int width = node.getIntAttr("width");
                    int height = node.getIntAttr("height");
                    final boolean fullScreen = node.isFullscreen();

                    float availableHeight = 0;
                    float captionWidth = 0;

                    if (key != null) {
                        if (width == -1 || height == -1) {
                            PageSize size = null;
                            if (imageMode == 1 && fullScreen) {
                                width = height = 1;
                            } else {
                                synchronized (renderer.imageCache) {
                                    size = renderer.imageCache.getImage(key).size;
                                }
                                // size unknown: skip this image
                                if (size == null) break;

                                width = (int)size.width;
                                height = (int)size.height;
                            }
                        }

                        if (caption != null) {
                            // A caption reserves half a line height plus one text row below the
                            // image.
                            final float spacing = renderer.getLineHeight() / 2;
                            availableHeight = spacing + renderer.paint.getTextSize();

                            // Caption prefixes are measured one character longer each time; once
                            // one is wider than the content and the caption has more than 3
                            // characters, it is cut to ch - 1 characters plus an ellipsis, and
                            // captionWidth keeps the last prefix's width.
                            for (int ch = 0; ch < caption.length(); ++ch) {
                                String substring = caption.substring(0, ch + 1);
                                captionWidth = renderer.paint.measureText(substring);

                                if (captionWidth > renderer.layout.getContentWidth() && caption.length() > 3) {
                                    substring = caption.substring(0, ch - 1);
                                    caption = substring + "...";
                                    break;
                                }
                            }
                        }

                        // A full-screen image is placed only when the page started on it; reached
                        // mid-page it ends the page and becomes the next start, and once placed
                        // the following node is returned so nothing shares its page.
                        if (fullScreen) {
                            if (!resumed) {
                                return new NodeInfo(node);
                            }

                            float contentWidth = renderer.layout.getContentWidth();
                            float contentHeight = renderer.layout.getContentHeight() - availableHeight;

                            float scaledWidth = width;
                            float scaledHeight = height;

                            // Scales down, never up, to fit the content area minus caption space,
                            // keeping the aspect ratio; content 600 by 900 with an image 1200 by
                            // 800 takes the else branch, giving 600 by 400.
                            if ((contentWidth / contentHeight >= scaledWidth / scaledHeight)) {
                                if (scaledHeight > contentHeight) {
                                    scaledWidth = contentHeight * scaledWidth / scaledHeight;
                                    scaledHeight = contentHeight;
                                }
                            } else {
                                if (scaledWidth > contentWidth) {
                                    scaledHeight = contentWidth * scaledHeight / scaledWidth;
                                    scaledWidth = contentWidth;
                                }
                            }

                            // A second pass clamps each side again so both limits hold.
                            if (scaledWidth > contentWidth) {
                                scaledHeight = scaledHeight * contentWidth / scaledWidth;
                                scaledWidth = contentWidth;
                            }

                            if (scaledHeight > contentHeight) {
                                scaledWidth = contentHeight * scaledWidth / scaledHeight;
                                scaledHeight = contentHeight;
                            }

                            // Centers the image in the content area; in the example with no
                            // caption, y is topOffset plus (900 - 400) / 2 = 250.
                            positionX = (contentWidth - scaledWidth) / 2;
                            positionX += renderer.layout.leftOffset;
                            positionY = (contentHeight - scaledHeight) / 2;
                            positionY += renderer.layout.topOffset;

                            RectF rectF = new RectF(positionX, positionY, positionX + scaledWidth, positionY + scaledHeight);
                            renderer.addItem(key, rectF);

                            // The caption sits half a line below the image; align 1 makes
                            // drawAligned center it across the page, replacing x.
                            if (caption != null) {
                                TextStyle style = new TextStyle();
                                style.align = 1;

                                float x = positionX;
                                float y = positionY;
                                y += scaledHeight;
                                y += renderer.getLineHeight() / 2;
                                drawAligned(style, caption, x, y, captionWidth, nodeInfo);
                            }

                            TagNode nextNode = node.next;
                            if (nextNode != null)
                                nextInfo = new NodeInfo(nextNode);
                        } else {
                            // Inline images leave room for one line and the caption; integer
                            // scaling truncates, so 1000 by 500 with a max width of 600 becomes
                            // 600 by 300.
                            int maxWidth = (int)renderer.layout.getContentWidth();
                            int maxHeight = (int)(renderer.layout.getContentHeight() - renderer.getLineHeight() - availableHeight);

                            if (width > maxWidth) {
                                height = maxWidth * height / width;
                                width = maxWidth;
                            }

                            if (height > maxHeight) {
                                width = maxHeight * width / height;
                                height = maxHeight;
                            }

                            // If the image and its caption don't fit above the bottom margin, the
                            // page ends and the image starts the next one.
                            if (positionY + height + availableHeight > renderer.layout.pageSize.height - renderer.layout.bottomOffset) {
                                return new NodeInfo(node);
                            }

                            // Left alignment keeps the pen's x; center and right use the same
                            // page-width rules as drawAligned.
                            float x = positionX;
                            if (alignment == 1)
                                x = (renderer.layout.pageSize.width - width) / 2.0f;
                            else if (alignment == 2)
                                x = renderer.layout.pageSize.width - renderer.layout.rightOffset - width;

                            RectF rectF = new RectF(x, positionY, x + width, positionY + height);
                            renderer.addItem(key, rectF);
                            // The pen moves below the image plus one line height; positionX is
                            // reset only when a caption is drawn.
                            positionY = renderer.getLineHeight() + height + positionY;

                            if (caption != null) {
                                TextStyle style = new TextStyle();
                                // The caption is drawn left-aligned at the image's x, right at the
                                // new pen position.
                                drawAligned(style, caption, x, positionY, captionWidth, nodeInfo);

                                positionY += availableHeight;
                                positionX = renderer.layout.leftOffset;
                            }
                        }
                    }

                    // Only a placed full-screen image sets nextInfo, ending the page right after
                    // it.
                    if (nextInfo != null)
                        return nextInfo;

                    break;
                }

                default:
                    break;
            }

            // Every node after the first starts at offset 0.
            nodeOffset = 0;
            node = node.next;
        }

        // The list ran out before the page filled.
        return null;
    }

    /**
     * Case-insensitive: left gives 0, center 1, right 2; null or any other text gives
     * defaultValue.
     */
    public static int parseAlign(int defaultValue, String s) {
        if (s == null) return defaultValue;
        if (s.compareToIgnoreCase("left") == 0) return 0;
        if (s.compareToIgnoreCase("right") == 0) return 2;
        if (s.compareToIgnoreCase("center") == 0) return 1;
        return defaultValue;
    }

    /**
     * ASCII letters and digits only, so accented letters and other scripts stop the wrap scan and
     * act as break points.
     */
    public static boolean isWordChar(char c) {
        if (c >= '0' && c <= '9') return true;
        if (c >= 'A' && c <= 'Z') return true;
        return c >= 'a' && c <= 'z';
    }

    /**
     * Punctuation the wrap scan treats as part of a word, so it moves with the word to the next
     * line.
     */
    public static boolean isTrailingPunct(char c) {
        return c == '!' || c == '"' || c == ',' || c == '.' || c == '<' || c == '{' || c == '}' || c == '>'
                || c == '?' || c == '\'' || c == '(' || c == ')';
    }

    /**
     * Derives a FONT style: size and color come from the attributes when present, else from the
     * current style; align comes from the attribute or from copyStyle's align, which is always 0,
     * so a FONT without align is left-aligned.
     */
    public final TextStyle buildStyle(TagNode node) {
        TextStyle style = copyStyle();

        String color = node.getAttr("color");
        int fontSize = node.getIntAttr("size");
        String align = node.getAttr("align");

        int alignValue = parseAlign(style.align, align);

        if (fontSize != -1)
            style.fontSize = fontSize;

        if (color != null)
            style.color = color;

        style.align = alignValue;

        return style;
    }

    /**
     * Every push goes through applyStyle so the renderer matches the new stack.
     */
    public final void pushContext(TextStyle style) {
        contextStack.add(style);
        applyStyle();
    }

    /**
     * Rebuilds the stack for a page starting at nodeInfo: clears it to one base style, collects
     * layer-0 SUP, SUB and FONT ancestors from the node's parent upward, inserting each at the
     * front so the outermost is pushed first, then pushes them in that order.
     */
    public final void restoreContext(NodeInfo nodeInfo) {
        TagNode node = (TagNode)selector.root.findByIndex(nodeInfo.getNodeIndex());
        if (node != null)
            node = (TagNode)node.parent;

        ArrayList tags = new ArrayList();
        contextStack.clear();
        currentStyle = new TextStyle();
        contextStack.add(currentStyle);

        // A start node that isn't found leaves only the base style.
        while (node != null) {
            if (node.layer == 0) {
                switch (node.tag) {
                    case NODE_TAG_SUP:
                    case NODE_TAG_SUB:
                    case NODE_TAG_FONT:
                        tags.add(0, node);
                        break;
                }
            }

            node = (TagNode)node.parent;
        }

        for (int i = 0; i < tags.size(); ++i) {
            node = (TagNode)tags.get(i);

            switch (node.tag) {
                case NODE_TAG_SUP:
                {
                    TextStyle style = copyStyle();
                    style.script = 1;
                    pushContext(style);
                }
                break;

                case NODE_TAG_SUB:
                {
                    TextStyle style = copyStyle();
                    style.script = 2;
                    pushContext(style);
                }
                break;

                case NODE_TAG_FONT: {
                    TextStyle style = buildStyle(node);
                    pushContext(style);
                }
                break;
            }
        }

        // Applied once more so currentStyle and the renderer are set even when no ancestor pushed
        // a style.
        applyStyle();
    }
}
