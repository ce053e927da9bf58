/*
 * Style entry for LayoutManager's stack; script 1 superscript, 2 subscript.
 */
package layout;

public final class TextStyle {
    public int fontSize = 3;
    public int align = 0;
    public int script = 0;
    public String color = null;
    public boolean forceBreak = false;
}
