/*
 * Maps raw character offsets onto the node list from root and pulls text or word ranges out of it.
 * getText and extractText turn a NodeRange's raw offsets into node positions with nodeInfoAt, then
 * join text from the start node through the end node. expandToWord widens one position to the
 * surrounding word.
 */
package layout;

import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange;

public final class TextSelector {
    public TagNode root;

    public final TagNode getRootNode() {
        return root;
    }

    public final String getText(NodeRange range) {
        return extractText(range);
    }

    /**
     * Walks from root.next while nodes are no longer than offset, keeping the last such node with
     * the range offset minus length to offset; if the first node is already longer, that first
     * node is used.
     */
    public final NodeInfo nodeInfoAt(int offset) {
        TagNode node = root.next;
        NodeInfo nodeInfo = new NodeInfo(node.index, offset - node.length, offset);
        while (node != null) {
            if (node.length > offset) break;
            nodeInfo = new NodeInfo(node.index, offset - node.length, offset);
            node = node.next;
        }
        return nodeInfo;
    }

    public final String extractText(NodeRange range) {
        TagNode tagNode = root;

        // A root without children gives null rather than an empty string.
        if (tagNode.children.size() == 0) return null;

        StringBuilder text = new StringBuilder("");
        NodeInfo ni1 = nodeInfoAt(range.getStartRawOffset());
        NodeInfo ni2 = nodeInfoAt(range.getEndRawOffset());

        TagNode walk = (TagNode)tagNode.findByIndex(ni1.getNodeIndex());

        while (walk != null) {
            if (walk.index > ni2.getNodeIndex()) break;

            if (walk.index == ni1.getNodeIndex()) {
                // End offsets are inclusive, hence the + 1.
                if (ni1.getNodeIndex() != ni2.getNodeIndex())
                    text.append(walk.getText().substring(ni1.getOffset()));
                else
                    text.append(walk.getText().substring(ni1.getOffset(), ni2.getOffset() + 1));
            } else if (walk.index > ni1.getNodeIndex() && walk.index < ni2.getNodeIndex()) {
                text.append(walk.getText());
            } else if (walk.index == ni2.getNodeIndex()) {
                text.append(walk.getText().substring(0, ni2.getOffset() + 1));
            }
            walk = walk.next;
        }
        return text.toString();
    }

    public final NodeRange expandToWord(NodeInfo nodeInfo) {
        NodeInfo start = new NodeInfo(nodeInfo);
        NodeInfo end = new NodeInfo(nodeInfo);

        TagNode node = (TagNode)root.findByIndex(nodeInfo.getNodeIndex());
        String text = node.getText();
        int index;

        // The start moves back to just after a space or newline and the end forward to just before
        // one; in 'red fox' at offset 5 the range becomes 4 to 6.
        for (index = nodeInfo.getOffset(); index > 0; --index) {
            if (text.charAt(index - 1) == ' ' || text.charAt(index - 1) == '\n') break;
        }
        start.moveOffset(index - nodeInfo.getOffset());

        for (index = nodeInfo.getOffset(); index < text.length() - 1; ++index) {
            if (text.charAt(index + 1) == ' ' || text.charAt(index + 1) == '\n') break;
        }
        end.moveOffset(index - nodeInfo.getOffset());

        return new NodeRange(start, end);
    }
}
