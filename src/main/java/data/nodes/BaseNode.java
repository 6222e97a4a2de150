/*
 * Base for named nodes that keep the parsed "mName" attribute and any entries named like the node.
 * A node counts as collapsed when that attribute is missing or its value is at most 20.
 */
package data.nodes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNode {

	final String name;

	NodeAttribute properties;

	List<NodeEntry> children;

	public BaseNode(String name) {
		this.name = name;
	}

	private final int defaultCapacity = 10;
	private final int threshold = 20;

	// Keeps the "mName" attribute and collects the entries whose name matches this node
	public final void attach(NodeData parseNode) {
		properties = parseNode.attributes.get("mName");
		if (parseNode.entries != null && parseNode.entries.size() > 0) {
			List<NodeEntry> temp;
			// Repeated attach calls append to the same list, so the same entries can be added
			// twice.
			if (children == null) {
				children = new ArrayList<NodeEntry>();
			}
			for (NodeEntry node : parseNode.entries) {
				if (name.equals(node.name)) {
					temp = children;
					temp.add(node);
				}
			}
		}
	}

	public abstract String getLabel();

	public final boolean isCollapsed() {
		// A value of 20 makes the node collapsed, while 21 leaves it expanded.
		return properties == null
				|| properties.value <= threshold;
	}
}
