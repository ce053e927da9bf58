/*
 * Rewrites EPUB CSS or HTML text in memory: page-break properties become the -webkit-column-break-
 * form, pt and px font sizes become em, and for HTML, self-closing tags that are not void elements
 * are expanded into open and close pairs. Content comes from a string or from a file; a
 * file-backed instance first writes a backup next to the file, and an existing backup marks the
 * content as already changed. Every rewrite sets the shared changed flag, and getModifiedContent
 * skips all rewriting while it is true, so repeated calls do not rewrite twice unless
 * setModified(false) clears it. save writes the current content back to the file and deletes the
 * backup if that write fails.
 */
package com.jalvinor.books.viewer.reader.epub.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpubContentModifier {
    enum Type {
        CSS_MODIFIER,
        HTML_MODIFIER
    }

    /**
     * Null for string-built instances, which makes save do nothing.
     */
    File file = null;
    private StringBuilder content = null;
    private boolean changed;
    private Type modifierType;

    EpubContentModifier(String content, Type modifierType) {
        this.content = new StringBuilder(content);
        this.modifierType = modifierType;
    }

    EpubContentModifier(File file, Type modifierType) throws IOException {
        // this.file must be set before ensureBackup because the backup path is built from it, so
        // the backup holds the content exactly as just read.
        this(readFile(file), modifierType);
        this.file = file;

        ensureBackup();
    }

    private File getBackupFile() {
        return new File(this.file.getPath() + ".ridibackup");
    }

    // An existing backup means the file was already modified before.
    private void ensureBackup() throws IOException {
        File backupFile = this.getBackupFile();

        if (backupFile.exists()) {
            this.changed = true;
            return;
        }
        this.saveToFile(backupFile);
    }

    private void saveToFile(File file) throws IOException {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(file));
            out.write(this.getContent());
            // PrintWriter swallows write errors, so checkError is the only way to learn that the
            // write failed and turn it into an IOException.
            if (out.checkError()) {
                throw new IOException("Failed to write " + file.getPath());
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    boolean isChanged() {
        return this.changed;
    }

    /**
     * CSS content gets both CSS rewrites over the whole text; HTML gets them only inside the head
     * element, followed by tag expansion over the whole document.
     */
    String getModifiedContent() {
        if (!this.changed) {
            if (this.modifierType == Type.CSS_MODIFIER) {
                this.applyCssModifiers(this.content);
            } else if (this.modifierType == Type.HTML_MODIFIER) {
                this.modifyHead();
                this.expandSelfClosingTags();
            }
        }

        return this.content.toString();
    }

    String getContent() {
        return this.content.toString();
    }

    private void replacePageBreaks(StringBuilder content) {
        String stringToReplace = "page-break-";
        String stringToBe = "-webkit-column-break-";
        // Case-insensitive, so "Page-Break-After" also matches.
        String regex = "(?i)" + stringToReplace;

        Pattern p24 = Pattern.compile(regex);
        Matcher matcher24 = p24.matcher(content.toString());

        // The matcher runs over a snapshot, so each replacement shifts later positions in the
        // builder by 21 - 11 = 10 characters; offset maps snapshot indexes onto the builder.
        int offset = 0;
        while (matcher24.find()) {
            int start = matcher24.start() + offset;
            int end = matcher24.end() + offset;

            content.replace(start, end, stringToBe);
            offset += stringToBe.length() - stringToReplace.length();

            this.changed = true;
        }
    }

    private void rewriteFontSizes(StringBuilder content) {
        String string = content.toString();

        MatchResult result;
        Pattern pattern = Pattern.compile("(?i)font-size\\s*:\\s*(\\d+)((pt)|(px))");
        Matcher matcher = pattern.matcher(string);

        while (matcher.find()) {
            result = matcher.toMatchResult();

            // Example: "font-size:12pt" gives 12 / 12 = 1.000em, and "font-size: 24px" gives 24 /
            // 16 = 1.500em; only integer sizes match the pattern.
            float size = Float.parseFloat(result.group(1));
            float rewriteSize = 0;
            if (result.group(2).toLowerCase(Locale.US).equals("pt")) {
                rewriteSize = size / 12;
            } else if (result.group(2).toLowerCase(Locale.US).equals("px")) {
                rewriteSize = size / 16;
            }

            String replacing = String.format(Locale.US, "font-size: %.3fem", rewriteSize);
            string = string.substring(0, result.start()) + replacing + string.substring(result.end());

            // Rescanning from the start after each splice is needed because indexes moved; the
            // loop ends because the em output no longer matches the pt/px pattern.
            matcher.reset(string);

            this.changed = true;
        }

        content.delete(0, content.length());
        content.append(string);
    }

    private void applyCssModifiers(StringBuilder content) {
        this.replacePageBreaks(content);
        this.rewriteFontSizes(content);
    }

    private void modifyHead() {
        // The greedy match spans from the first "<head" to the last "</head" and leaves the
        // closing ">" outside the slice.
        Pattern pattern = Pattern.compile("<head[\\s\\S]{0,}</head");
        Matcher matcher = pattern.matcher(this.content);

        int start;
        int end;
        StringBuilder headContent;
        if (matcher.find()) {
            start = matcher.start();
            end = matcher.end();

            headContent = new StringBuilder(this.content.substring(start, end));
            this.applyCssModifiers(headContent);

            if (this.changed) {
                this.content.replace(start, end, headContent.toString());
            }
        }
    }

    private void expandSelfClosingTags() {
        // Matches "<name attrs/>" with optional whitespace before ">", scanning a snapshot and
        // tracking offsets as replacePageBreaks does.
        Pattern tagStart = Pattern.compile("<\\s*([^\\s>]+)([^>]*)/\\s*>");

        Matcher tagMatcher = tagStart.matcher(this.content.toString());

        int offset = 0;
        while (tagMatcher.find()) {
            int tagStartIndex = tagMatcher.start() + offset;
            int tagEndIndex = tagMatcher.end() + offset;

            String selfClosingTag = this.content.substring(tagStartIndex, tagEndIndex);

            // Example: "<div class='x'/>" yields "div ", trimmed to "div", and becomes "<div
            // class='x'></div>", adding 7 - 2 = 5 to the offset; "<br/>" yields "br/", reduced to
            // "br", a void element left as is.
            Pattern tagNamePattern = Pattern.compile("[^<].*?[\\s/]");
            Matcher tagNameMatcher = tagNamePattern.matcher(selfClosingTag);

            if (!tagNameMatcher.find()) {
                continue;
            }

            String tagName = selfClosingTag.substring(tagNameMatcher.start(), tagNameMatcher.end());
            tagName = tagName.trim();
            tagName = tagName.replaceAll("/", "");

            if (this.isVoidElement(tagName)) {
                continue;
            }

            String expandedTag = String.format(Locale.US, "></%s>", tagName);
            // Replaces the last two characters of the matched tag, the "/>" part, with the closing
            // pair.
            this.content.replace(tagEndIndex - 2, tagEndIndex, expandedTag);
            offset += expandedTag.length() - 2; // "/>" 길이만큼 제거

            this.changed = true;
        }
    }

    /**
     * Case-insensitive check against the HTML void elements, which must stay self-closing.
     */
    private boolean isVoidElement(String tagName) {
        String voidElements[] = {
                "area",
                "base",
                "br",
                "col",
                "embed",
                "hr",
                "img",
                "input",
                "keygen",
                "link",
                "meta",
                "param",
                "source",
                "track",
                "wbr",
        };

        for (String voidElement : voidElements) {
            if (tagName.equalsIgnoreCase(voidElement)) {
                return true;
            }
        }

        return false;
    }

    void save() throws IOException {
        if (this.file != null) {
            try {
                this.saveToFile(this.file);
            } catch (IOException e) {
                // Deleting the backup on failure means the next file-backed construction writes a
                // fresh backup instead of treating the content as already changed.
                this.getBackupFile().delete();
                throw e;
            }
        }
    }

    private static String readFile(File file) throws IOException {
        StringBuilder content = new StringBuilder();

        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            BufferedReader lineReader = new BufferedReader(fileReader);
            String line;
            // Lines are rejoined with '\n', so CRLF endings become LF and a final newline is
            // always added; FileReader decodes with the platform default charset.
            while ((line = lineReader.readLine()) != null) {
                content.append(line);
                content.append('\n');
            }
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return content.toString();
    }

    // The names the data source uses for this modifier (it reaches it as FileContentModifier).
    boolean getModified() {
        return this.changed;
    }

    /**
     * Clearing the flag lets getModifiedContent apply the rewrites again, including over text
     * already rewritten.
     */
    void setModified(boolean modified) {
        this.changed = modified;
    }

    void modify() {
        // Runs the rewrites for their effect on content; the returned string is dropped.
        this.getModifiedContent();
    }

    void writeTo(File target) throws IOException {
        // Writes the current content to any target without touching the backup.
        this.saveToFile(target);
    }
}
