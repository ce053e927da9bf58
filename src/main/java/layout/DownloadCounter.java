package layout;

/** One attribute of a tag node: its name and its value. */
public final class DownloadCounter {
    public String name;
    public String value;
}
