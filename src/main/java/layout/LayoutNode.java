/*
 * Base of the layout node list; findByIndex follows next links from this node and returns the
 * first node with that index, or null.
 */
package layout;

import java.util.ArrayList;

abstract public class LayoutNode {
    public int index;
    public LayoutNode parent;
    public TagNode next;
    public ArrayList children;

    public final LayoutNode findByIndex(int index) {
        LayoutNode node = this;
        while (node != null) {
            if (node.index == index) return node;
            node = node.next;
        }
        return null;
    }
}
