/*
 * Accepts a file when its bare name, not its full path, matches the pattern.
 */
package app.concurrent;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 正则匹配文件实现类
 */
public final class PatternFileFilter implements FileFilter {
    public final Pattern pattern;

    public PatternFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File file) {
        // matches() needs the whole name, so cpu[0-9]+ accepts cpu12 but rejects cpu12x.
        return pattern.matcher(file.getName()).matches();
    }
}
