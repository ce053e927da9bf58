/*
 * Rewrites the text of an ePub CSS or HTML file for the reader: page-break properties become
 * webkit column-break ones, and integer pt or px font sizes become em. For HTML, those fixes apply
 * only inside the head section, and self-closed non-void tags are expanded. A file-backed instance
 * reads the whole file and, on first use, writes a ".ridibackup" copy; if that copy already
 * exists, the text counts as already modified and no fix runs. Callers run getModifiedContent and
 * then saveChanges, which writes the text back over the file.
 */
package com.solnovex.ridi.reader.epub.data;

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
    enum Type { CSS_MODIFIER, HTML_MODIFIER }

    private Type type;
    private StringBuilder content;
    private File file;
    /**
     * Set by any fix that changed text or by an existing backup; once true, getModifiedContent
     * returns the text unchanged.
     */
    private boolean modified;

    EpubContentModifier(String content, Type type) {
        this.content = new StringBuilder(content);
        this.type = type;
    }

    /**
     * readFile rebuilds the text line by line, so line endings become '\n' and a trailing newline
     * is always added.
     */
    EpubContentModifier(File file, Type type) throws IOException {
        this(readFile(file), type);
        this.file = file;
        ensureBackup();
    }

    private File backupFile() {
        return new File(file.getPath() + ".ridibackup");
    }

    private void ensureBackup() throws IOException {
        File backupFile = backupFile();
        // A backup means an earlier run already rewrote this file, so setting modified stops the
        // fixes running a second time.
        if (backupFile.exists()) {
            modified = true;
        } else {
            writeBackup(backupFile);
        }
    }

    private void writeBackup(File file) throws IOException {
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new FileWriter(file));
            printWriter.write(getContent());
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    String getModifiedContent() {
        if (!modified) {
            if (type == Type.CSS_MODIFIER) {
                applyFixes(content);
            } else if (type == Type.HTML_MODIFIER) {
                fixHeadSection();
                closeVoidTags();
            }
        }
        return content.toString();
    }

    String getContent() {
        return content.toString();
    }

    private void replacePageBreaks(StringBuilder builder) {
        final String PAGE_BREAK_KEY = "page-break-";
        final String REPLACEMENT = "-webkit-column-break-";

        Pattern pattern = Pattern.compile(PAGE_BREAK_KEY);
        Matcher matcher = pattern.matcher(builder.toString());
        int offset = 0;
        while (matcher.find()) {
            // The matcher runs over a snapshot, so each hit is shifted by the growth so far; every
            // replacement adds 10 characters (21 in place of 11).
            int start = matcher.start() + offset;
            int end = matcher.end() + offset;
            builder.replace(start, end, REPLACEMENT);

            offset += REPLACEMENT.length() - PAGE_BREAK_KEY.length();
            modified = true;
        }
    }

    private void normalizeFontSizes(StringBuilder builder) {
        String string = builder.toString();
        // Only integer sizes match, case-insensitively; "font-size: 24px" becomes "font-size:
        // 1.500em" and "FONT-SIZE:18PT" becomes "font-size: 1.500em".
        Pattern pattern = Pattern.compile("(?i)font-size\\s*:\\s*(\\d+)((pt)|(px))");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            MatchResult matchResult = matcher.toMatchResult();
            float availableFontSize = Float.parseFloat(matchResult.group(1));

            float convertedFontSize = 0;
            if (matchResult.group(2).toLowerCase(Locale.getDefault()).equals("pt")) {
                convertedFontSize = availableFontSize / 12;
            } else if (matchResult.group(2).toLowerCase(Locale.getDefault()).equals("px")) {
                convertedFontSize = availableFontSize / 16;
            }

            String convertedRule = "font-size: " + String.format(Locale.US, "%.3fem", convertedFontSize);
            string = string.substring(0, matchResult.start()) + convertedRule + string.substring(matchResult.end());
            // The matcher restarts on the new string; rewritten rules end in em and no longer
            // match, so the loop ends.
            matcher.reset(string);
            modified = true;
        }
        builder.delete(0, builder.length());
        builder.append(string);
    }

    private void applyFixes(StringBuilder builder) {
        replacePageBreaks(builder);
        normalizeFontSizes(builder);
    }

    // Applies the CSS fixes to the <head> section of an HTML document.
    private void fixHeadSection() {
        // Greedy, so it spans from the first "<head" to the last "</head".
        Pattern pattern = Pattern.compile("<head[\\s\\S]{0,}</head");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            StringBuilder builder = new StringBuilder(content.substring(start, end));
            applyFixes(builder);
            // modified was false on entry, so it is true here only if applyFixes changed the head
            // text.
            if (modified) {
                content.replace(start, end, builder.toString());
            }
        }
    }

    // Turns self-closing non-void tags such as <title/> into an explicit open/close pair.
    private void closeVoidTags() {
        // Example: "<title/>" becomes "<title></title>", while "<br/>" stays as it is.
        Pattern pattern = Pattern.compile("<\\s*([^\\s>]+)([^>]*)/\\s*>");
        Matcher matcher = pattern.matcher(content.toString());
        int offset = 0;
        while (matcher.find()) {
            int start = matcher.start() + offset;
            int end = matcher.end() + offset;
            String rule = content.substring(start, end);

            String tag = null;
            // The tag name is the text after '<' up to the first whitespace or slash, trimmed and
            // with slashes stripped; "<p class='x'/>" gives "p".
            Pattern tagPattern = Pattern.compile("[^<].*?[\\s/]");
            Matcher tagMatcher = tagPattern.matcher(rule);
            if (tagMatcher.find()) {
                tag = rule.substring(tagMatcher.start(), tagMatcher.end()).trim().replaceAll("/", "");
            }

            if (tag != null && !isVoidTag(tag)) {
                String convertedRule = String.format(Locale.US,"></%s>", tag);
                // The closing two characters are replaced with "></tag>", so later matches shift
                // by the inserted length minus two.
                content.replace(end - 2, end, convertedRule);
                offset += convertedRule.length() - 2;
                modified = true;
            }
        }
    }

    private boolean isVoidTag(String tag) {
        //void element : area, base, br, col, embed, hr, img, input, keygen, link, meta, param, source, track, wbr
        String[] voids = new String[] {"area", "base", "br", "col", "embed", "hr", "img", "input", "keygen", "link", "meta", "param", "source", "track", "wbr"};
        for (String void_tag : voids) {
            if (tag.equalsIgnoreCase(void_tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instances built from a string have no file and write nothing; if writing fails, the backup
     * is deleted so a later instance does not treat the file as already fixed.
     */
    void saveChanges() throws IOException {
        if (file != null) {
            try {
                writeBackup(file);
            } catch (IOException e) {
                backupFile().delete();
                throw e;
            }
        }
    }

    private static String readFile(File file) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return stringBuilder.toString();
    }
}
