/*
 * Tagged node in the layout list, carrying a NodeTag, a text length, optional text and name/value
 * attributes that LayoutManager reads. Attribute lookups ignore case and give null or -1 when
 * absent, and layer decides whether LayoutManager treats the node as opening or closing a style.
 */
package layout;

import android.text.TextUtils;

import com.jalvinor.books.viewer.reader.bom.engine.NodeTag;

import java.util.ArrayList;

public final class TagNode extends LayoutNode {
    final public NodeTag tag;
    public int length;
    public ArrayList attributes;
    public String text;
    public int layer;

    /**
     * tagNames and tagTypes are parallel: the name at each position maps to the NodeTag at the
     * same position.
     */
    public final static String[] tagNames = { "PAGE", "IMG", "FONT", "LINK", "INDEX", "SUP", "SUB" };
    public final static NodeTag[] tagTypes = { NodeTag.NODE_TAG_PAGE, NodeTag.NODE_TAG_IMG, NodeTag.NODE_TAG_FONT,
            NodeTag.NODE_TAG_LINK, NodeTag.NODE_TAG_INDEX, NodeTag.NODE_TAG_SUP, NodeTag.NODE_TAG_SUB };

    public TagNode(NodeTag tag, int length) {
        index = -1;
        parent = null;
        next = null;
        children = new ArrayList();

        // layer stays 99 until setLayer runs, so LayoutManager neither pops on this node nor
        // collects it in restoreContext.
        this.layer = 99;

        this.tag = tag;
        this.length = length;
    }

    public final String getText() {
        return text != null ? text : "";
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric value.
     */
    public final int getIntAttr(String key) {
        if (attributes != null) {
            String value = getAttr(key);
            if (!TextUtils.isEmpty(value))
                return Integer.parseInt(value);
        }

        return -1;
    }

    public final String getAttr(String key) {
        if (attributes != null) {
            for (int ix = 0; ix < attributes.size(); ++ix) {
                DownloadCounter t = (DownloadCounter)attributes.get(ix);
                if (t.name.compareToIgnoreCase(key) == 0) {
                    return t.value;
                }
            }
        }

        return null;
    }

    /**
     * Only FONT, LINK, SUP and SUB keep the given layer; any other tag gets 2.
     */
    public final void setLayer(int layer) {
        if (tag == NodeTag.NODE_TAG_FONT || tag == NodeTag.NODE_TAG_LINK || tag == NodeTag.NODE_TAG_SUP || tag == NodeTag.NODE_TAG_SUB)
            this.layer = layer;
        else
            this.layer = 2;
    }

    /**
     * True only for the value true in any letter case; a missing attribute or any other value
     * gives false.
     */
    public final boolean isFullscreen() {
        if (attributes != null) {
            String tmp = getAttr("fullscreen");
            if (tmp != null) {
                if (tmp.compareToIgnoreCase("true") == 0) return true;
                if (tmp.compareToIgnoreCase("false") == 0) return false;
            }
        }
        return false;
    }
}
